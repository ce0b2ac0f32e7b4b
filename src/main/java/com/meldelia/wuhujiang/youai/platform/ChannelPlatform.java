/*
 * Bridges the game's Lua layer to the ELManager channel SDK for login, payment, role reporting,
 * account switching and Activity lifecycle forwarding. initSDK must run first: it stores the
 * Activity in M_INSTANCE, which later SDK calls and every result sent to Lua use, and it registers
 * the listener whose callbacks drive the flow. A login requested before onInit reports success is
 * remembered in isLogin and started from onInit. Lua handler ids arrive in bundles under
 * luaCallbackFunction and are kept in fields until the matching callback fires.
 */
package com.meldelia.wuhujiang.youai.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.elang.game.ELManager;
import com.elang.game.listener.SDKListener;
import com.elang.game.model.CallbackInfo;
import com.elang.game.model.ELPayInfo;
import com.elang.game.model.RoleInfos;
import com.elang.game.model.SdkInitInfo;
import com.elang.game.utils.LogUtil;
import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.youai.MainActivity;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChannelPlatform extends SDKAbstract {
    /**
     * Static, so the listener and the lifecycle forwards reach the same Activity. It is null until
     * initSDK runs.
     */
    public static Activity M_INSTANCE; // 上下文
    private String channelCode = "";
    private String channelProperty1 = "";
    /**
     * Taken from showLoginScene's bundle and read later by handleLoginAction. It is 0 until then.
     */
    private int loginInfoHanderLuaFunction = 0;
    private int payInfoHandlerLuaFunction = 0;
    /**
     * A value of 0 means no handler is registered, and then onLogout sends nothing.
     */
    private int switchHanderLuaFunction = 0;
    private boolean isRelogin = false;
    /**
     * Set when showLoginScene runs before initialisation succeeds, so onInit can start the
     * deferred login.
     */
    private boolean isLogin = false;
    /**
     * Becomes true only on an onInit code of 0.
     */
    private boolean isInit = false;
    private Bundle saveBundle;

    @Override
    public int getSDKType() {
        return 1;
    }

    @Override
    public void initSDK(Context context) {
        // Any context that is not a MainActivity throws ClassCastException here. Later casts to
        // Cocos2dxActivity rely on this same object.
        M_INSTANCE = (MainActivity) context;

        SDKListener sdkListener = new SDKListener() {

            @Override
            public void onSwitchUser(Object callbackInfo, int code) {

            }

            @Override
            public void onPay(int code, String orderNo) {

            }

            @Override
            public void onLogin(Object callbackInfo, int code) {
                // 登录回调方法
                if (code == 0) {
                    // Code 0 is success, and the callback object is then treated as CallbackInfo.
                    // Any other code logs out of the SDK instead of reporting a failure to Lua.
                    CallbackInfo cbInfo = (CallbackInfo) callbackInfo;
                    LogUtil.log("callbackInfo==>>" + cbInfo.toString());
                    handleLoginAction(cbInfo);
                } else {
                    ELManager.getInstace().logout();
                }
            }

            @Override
            public void onInit(int code, int oaid_error_code, int UC_DATA) {
                // 初始化回调
                if (code == 0) {
                    // Setting the flag before checking isLogin means later showLoginScene calls
                    // log in directly, while a call made earlier is started here.
                    isInit = true;

                    if (isLogin) {
                        ELManager.getInstace().login();
                    }
                }
            }

            @Override
            public void onLogout(int code) {
                // 登出回调，登出成功后，可以重新登录
                if (code == 0) {
                    // The map is empty, so Lua receives only the signal that logout finished.
                    if (switchHanderLuaFunction != 0) {
                        HashMap<String, String> data = new HashMap<>();
                        sendDataToLua((Cocos2dxActivity) M_INSTANCE, switchHanderLuaFunction, data);
                    }
                }
            }

            @Override
            public void onExit(int code) {
                // 退出回调，退出成功后，游戏必须销毁
                LogUtil.log("exitcode:" + code);
                if (code == 0) {
                    // Releases the SDK before the process is killed. A non-zero code leaves the
                    // game running.
                    ELManager.getInstace().sdkDestroy();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onUPRole(int code) {

            }

            @Override
            public void onGift(int code) {

            }
        };

        SdkInitInfo sdkInitInfo = new SdkInitInfo();
        sdkInitInfo.setmCtx(M_INSTANCE);
        sdkInitInfo.setDebugModle(true);

        // The outcome of initialisation arrives through onInit.
        ELManager.getInstace().init(sdkInitInfo, sdkListener);
    }

    @Override
    public void setSDKParams(Bundle saveBundle) {
        // getString yields null for a missing key. These values are used only in log output.
        this.channelCode = saveBundle.getString("channelCode");
        this.channelProperty1 = saveBundle.getString("channelProperty1");
        this.saveBundle = saveBundle;
        Log.i("ChannelYouaiPlatform", String.format("setSdkPrams: channelCode:%s channelProperty1:%s", channelCode, channelProperty1));
    }

    @Override
    public void showLoginScene(Bundle saveBundle) {
        Log.i("ChannelYouaiPlatform", String.format("showLoginScene: channelProperty1:%s", channelProperty1));
        // The handler id is saved first, so handleLoginAction finds it whether login starts now or
        // later from onInit.
        this.loginInfoHanderLuaFunction = saveBundle.getInt("luaCallbackFunction", 0);
        if (isInit) {
            ELManager.getInstace().login();
        } else {
            isLogin = true;
        }
    }


    @Override
    public void loginGame(Bundle extendPram) {

    }

    @Override
    public void loginServer(Bundle extendPram) {
        // Entering a server is reported to the SDK as role data, with the bundle's type choosing
        // the report type.
        submitRoleData(extendPram);
    }

    @Override
    public void showPayScene(Bundle extendPram) {
        // amount must be a numeric string, for example "6" becomes 6.0f at setAmount. Otherwise
        // Float.parseFloat throws: NumberFormatException for text, NullPointerException when the
        // key is missing.
        String productPice = extendPram.getString("amount");

        String roleId = extendPram.getString("roleId");

        String orderid = String.valueOf(System.currentTimeMillis() / 1000L);
        String extraParams = String.format("%s_%s_%s",
                extendPram.getString("serverId"), roleId, extendPram.getString("payId"));
        Log.e("serverId:" + extendPram.getString("serverId") +
                "roleId:" + extendPram.getString("roleId") +
                "payid:" + extendPram.getString("payId"),"1111111111111111111111111111111");
        ELPayInfo mELPayInfo = new ELPayInfo();

        mELPayInfo.setServer_id(extendPram.getString("serverId"));
        // The CP order id is the current time in milliseconds as a decimal string.
        mELPayInfo.setCp_orderid(String.valueOf(System.currentTimeMillis()));
        mELPayInfo.setAmount(Float.parseFloat(productPice));
        mELPayInfo.setRole_id(extendPram.getString("roleId"));
        mELPayInfo.setRole_name(extendPram.getString("roleName"));
        mELPayInfo.setServer_name(extendPram.getString("serverName"));
        mELPayInfo.setRole_balance(extendPram.getString("roleJinbi"));
        mELPayInfo.setRole_level(extendPram.getString("roleLevel"));
        mELPayInfo.setVip_level(extendPram.getString("roleVipLevel"));
        mELPayInfo.setParty_name(extendPram.getString("roleJuntuan"));
        // Coin count, goods name, description and quantity are fixed. payId is used as both goods
        // id and extra.
        mELPayInfo.setCoin(1000);
        mELPayInfo.setGoods_id(extendPram.getString("payId"));
        mELPayInfo.setGoods_name("金币");
        mELPayInfo.setGoods_num("1");
        mELPayInfo.setGoods_desc("金币");
        mELPayInfo.setExtra(extendPram.getString("payId"));
        // The SDK reports the pay result to onPay, which does nothing here.
        ELManager.getInstace().pay(mELPayInfo);
    }

    public void submitRoleData(Bundle extendPram) {
        String action = extendPram.getString("type");
        String server_id = extendPram.getString("serverId");
        String role_name = extendPram.getString("roleName");
        String role_id = extendPram.getString("roleId");
        String server_name = extendPram.getString("serverName");
        System.out.println("登录失败  == " + action);

        // Defaults for createRole, since a new role's bundle is not read for level, guild or VIP:
        // level 1, party 无, VIP 0.
        String role_level = "1";
        String party_name = "无";
        String vipLevel = "0";
        // For every other action, including a null type, these three values come from the bundle
        // and are null if a key is missing.
        if (!"createRole".equals(action)) {
            System.out.println("登录成功  == " + extendPram);
            party_name = extendPram.getString("roleJuntuan");
            role_level = extendPram.getString("roleLevel");
            vipLevel = extendPram.getString("roleVipLevel");
            String role_balance = extendPram.getString("roleJinbi");
        }

        RoleInfos roleInfos = new RoleInfos();
        int type;
        // Mapping: createRole gives 1, upLevel gives 3, and anything else gives 2. For example, a
        // bundle with no type key falls through both checks and gives 2.
        if ("createRole".equals(action)) {
            type = 1;
        } else if ("upLevel".equals(action)) {
            type = 3;
        } else {
            type = 2;
        }

        roleInfos.setType(type);//此参数必须要填，类型详见字段说明
        roleInfos.setRole_id(role_id);//角色id
        roleInfos.setRole_level("" + role_level);//角色等级
        roleInfos.setServer_id(server_id);// 游戏区服服务器标识
        roleInfos.setRole_name(role_name);// 角色名称
        roleInfos.setServer_name(server_name);//游戏区服服务器名
        // Creation time and upgrade time are both the current Unix time in seconds at the moment
        // of this report.
        roleInfos.setRole_time("" + (System.currentTimeMillis() / 1000l));//角色创建时间，值为10位数时间戳
        roleInfos.setRole_balance("0");//角色游戏币余额，无法获取请填写0
        roleInfos.setParty_name(party_name);//帮派名称，无帮派请填写”无”
        roleInfos.setFriendlist("没有");//好友信息，格式请填写”好友1^好友2^好友3”，无好友信息请填写”没有”
        roleInfos.setParty_id("");//帮派id,没有请传空
        roleInfos.setParty_roleid("");//帮派角色id,没有请传空
        roleInfos.setParty_rolename("");//角色帮派名称,没有请传空
        roleInfos.setRole_gender("");//性别,没有请传空
        roleInfos.setProfession("");//角色职业
        roleInfos.setChl_uid("");//渠道用户Id
        roleInfos.setVip_level(vipLevel);// vip 等级
        roleInfos.setRole_power("0");// 角色战力
        roleInfos.setRoleUpLevelTime("" + (System.currentTimeMillis() / 1000l));//角色升级，值为10位数时间戳
        ELManager.getInstace().sdkRoleInfo(roleInfos);
    }

    /**
     * Builds the login map from CallbackInfo: sdktype 1 from getSDKType, token, timestamp from
     * time, and openid from uid. It is sent to the handler saved by showLoginScene.
     */
    private void handleLoginAction(CallbackInfo callbackInfo) {
        System.out.println("........login ok..........");
        HashMap<String, String> loginData = new HashMap<>();
        loginData.put("sdktype", String.valueOf(getSDKType()));
        loginData.put("token", callbackInfo.token);
        loginData.put("timestamp", callbackInfo.time);
        loginData.put("openid", callbackInfo.uid);
        sendDataToLua((Cocos2dxActivity) M_INSTANCE, loginInfoHanderLuaFunction, loginData);
    }

    @Override
    public void switchAccount(Bundle bundle) {

        isRelogin = true;

        // With the handler cleared, the onLogout that follows sends nothing to Lua unless
        // setSwitchCallback registers a handler first.
        switchHanderLuaFunction = 0;
        // 运行登出,登出完成之后,才能重新登录
        ELManager.getInstace().logout();
    }

    @Override
    public void setSwitchCallback(Bundle bundle) {
        // A missing key stores 0, which turns off the logout notification.
        this.switchHanderLuaFunction = bundle.getInt("luaCallbackFunction", 0);
    }

    @Override
    public void start() {
        // Every lifecycle forward passes M_INSTANCE, so initSDK must have run before the Activity
        // reaches these callbacks.
        ELManager.getInstace().onStart(M_INSTANCE);
    }

    @Override
    public void stop() {
        ELManager.getInstace().onStop(M_INSTANCE);
    }

    @Override
    public void destroy() {
        // Releases the SDK but, unlike onExit, leaves the process running.
        ELManager.getInstace().sdkDestroy();
    }

    @Override
    public void resume() {
        ELManager.getInstace().onResume(M_INSTANCE);
    }

    @Override
    public void pause() {
        ELManager.getInstace().onPause(M_INSTANCE);
    }

    @Override
    public void restart() {
        ELManager.getInstace().onReStart(M_INSTANCE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ELManager.getInstace().onNewIntent(M_INSTANCE, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ELManager.getInstace().onActivityResult(M_INSTANCE, requestCode, resultCode, data);
    }

    @Override
    public void onRoleCreate(Bundle bundle) {
        submitRoleData(bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the base class, not to the SDK.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed and starts the SDK exit flow. Its outcome arrives at onExit, which
        // ends the process on code 0.
        ELManager.getInstace().sdkExit();
        return true;
    }

    @Override
    public void enterChannelCenter(Bundle bundle) {

    }
}
