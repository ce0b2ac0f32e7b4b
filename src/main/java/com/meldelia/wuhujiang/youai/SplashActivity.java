/*
 * Launch screen that gates entry to MainActivity behind a consent dialog and a storage permission.
 * A SharedPreferences flag "FIRST", default true, decides whether the custom consent dialog
 * appears. Agreeing, directly or from the follow-up prompt, clears the flag and moves on to
 * checkPermissions. checkPermissions requests WRITE_EXTERNAL_STORAGE when it is missing, and
 * otherwise posts the switch to MainActivity and finishes this activity. A denial shows a dialog
 * that can open the app's settings screen; on return onActivityResult checks again, so the game
 * starts only once the permission is held.
 */
package com.meldelia.wuhujiang.youai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elang.game.R;
import com.meldelia.wuhujiang.GameActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
	private static final String SP_IS_FIRST_ENTER_APP="SP_IS_FIRST_ENTER_APP";
	/**
	 * Keeps its default of 0 here; goToGameActivity uses it as the post delay in milliseconds.
	 */
	private static int SPLASH_TIME_OUT;
	/**
	 * 请求权限的请求码
	 */
	public static final int REQUEST_PERMISSION_CODE = 2492;
	public final static int GRANTED = 0;
	public final static int DENIED = 1;
	public final static int BLOCKED_OR_NEVER_ASKED = 2;
	/**
	 * Holds the "FIRST" flag; the default true makes a fresh install show the consent dialog.
	 */
	SharedPreferences setting ;
	/**
	 * The consent dialog; both enterApp and the follow-up prompt's agree button cancel it through
	 * this field.
	 */
	AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("checkPermissions", "onCreate 0000");
		super.onCreate(savedInstanceState);
		setting=this.getSharedPreferences("com.dy.fnwhj",MODE_PRIVATE);
		if(setting.getBoolean("FIRST",true)){
			handleFirstEnterApp();
		}else{
			checkPermissions();
		}
	}

	/**
	 * 第一次进入app
	 */
	private void handleFirstEnterApp(){
		startDialog();
	}

	private void startDialog() {
		// The dialog is shown first so its window exists with the default content installed;
		// setContentView then replaces that content with the custom layout. Because it is not
		// cancelable, back presses and outside taps don't dismiss it, so the user must pick a
		// button.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCancelable(false);
		Window window = dialog.getWindow();

		if (window != null) {
			window.setContentView(R.layout.bottom);
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView tv_agree = window
					.findViewById(com.dy.fnwhjgm.guopan.R.id.tv_agree);
			TextView tv_cancel = window
					.findViewById(com.dy.fnwhjgm.guopan.R.id.tv_cancel);
			TextView tv1=window
					.findViewById(com.dy.fnwhjgm.guopan.R.id.tv_1);
			// Declining does not exit right away; it opens a second prompt that can still accept.
			tv_cancel.setOnClickListener(v -> startFinish());
			tv_agree.setOnClickListener(v -> enterApp());
			String yinsi="感谢您使用本游戏您使用本游戏应当仔细阅读并同意《用户服务协议》及《用户隐私协议》。如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。为向您提供游戏服务，我们可能在您使用过程中获取一下权限及信息，您可以在“设置”中查看并管理您的权限。存储权限：用于访问您的存储空间，向您提供游戏资源缓存、下载游戏资源包的服务。";
			tv1.setText(yinsi);
			// A spannable copy of the text so link and colour spans can be attached; it replaces
			// the plain text set just above.
			SpannableStringBuilder style=new SpannableStringBuilder();
			style.append(yinsi);

			//设置部分文字点击事件
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {

					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://notice.game.example:9020/static/notice/game/6220.html"));
					startActivity(i);

				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			};

			// The first bracketed title is 8 characters long including both brackets, so start+8
			// covers exactly that title.
			int start = yinsi.indexOf("《");
			int end = start+8;

			style.setSpan(clickableSpan, start,end, 0);

			//设置部分文字点击事件

			ClickableSpan clickableSpan1 = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://notice.game.example:9020/static/notice/game/6219.html"));
					startActivity(i);

				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			};

			// lastIndexOf finds the second bracketed title, which is also 8 characters long.
			int start1 = yinsi.lastIndexOf("《");
			int end1 = start1+8;

			style.setSpan(clickableSpan1, start1, end1, 0);


			//设置部分文字颜色
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
			// Fixed character offsets into yinsi: editing the text shifts which characters turn
			// red, and setSpan throws if the text becomes shorter than 172 characters.
			style.setSpan(foregroundColorSpan, 134, 172, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


			//配置给TextView
			tv1.setMovementMethod(LinkMovementMethod.getInstance());
			tv1.setText(style,TextView.BufferType.SPANNABLE);

		}
	}


	private void enterApp(){
		dialog.cancel();
		// commit writes synchronously, so the flag is saved before the permission flow can leave
		// this activity and the next launch skips the consent dialog.
		setting.edit().putBoolean("FIRST", false).commit();
		checkPermissions();
	}


	private void startFinish() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框的标题
		builder.setTitle("温馨提示");
		// 设置对话框显示的内容
		builder.setMessage("我们仅会将您的个人信息用于为您服务，且已采取业界标准的安全防护措施保护这些信息");
		// 点击确定按钮事件
		builder.setPositiveButton("同意", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
                // The qualified name is needed because the listener's parameter named dialog hides
                // the consent dialog field.
                SplashActivity.this.dialog.cancel();
                setting.edit().putBoolean("FIRST",false).commit();
                checkPermissions();
			}
		});
		builder.setNegativeButton("不同意", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining a second time ends the whole process rather than just this activity.
				System.exit(0);
			}

		});
		builder.show();
    }

	private void goToGameActivity()
	{
		Log.e("checkPermissions", "goToGameActivity 3333");
		// After the delay, starts MainActivity and finishes the splash so Back does not return
		// here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	private void checkPermissions() {
		Log.e("checkPermissions", "checkPermissions 1111");
		List<String> permissions = new ArrayList<>();
		String need_permissions[] = {
			"android.permission.WRITE_EXTERNAL_STORAGE"
		};
		for (int i = 0; i < need_permissions.length; i++) {
			// 权限是否已经 授权 GRANTED---授权  DENIED---拒绝
			if (ContextCompat.checkSelfPermission(this, need_permissions[i])
					!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(need_permissions[i]);
			}
		}
		/**
		 * 判断是否申请权限
		 */
		if (permissions.size() > 0) {
			// The whole list is requested, not only the missing entries; results arrive in
			// onRequestPermissionsResult under REQUEST_PERMISSION_CODE.
			ActivityCompat.requestPermissions(this,need_permissions,REQUEST_PERMISSION_CODE);
		} else {
			goToGameActivity();
		}
	}


	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.e("checkPermissions", "onRequestPermissionsResult permissions:"+permissions);
		// If everything is granted it starts the game; on any denial it shows the settings dialog
		// instead of asking again.
		if (REQUEST_PERMISSION_CODE == requestCode) {
			boolean deny = false;
			// A single denied entry is enough. An empty grantResults, from an interrupted request,
			// leaves deny false, and checkPermissions then asks again.
			for(int i=0;i<grantResults.length;i++){
				if(grantResults[i]==PackageManager.PERMISSION_DENIED){
					deny = true;
				}
			}
			if (deny) {
				showPermissionDialog();
			} else {
				// The grant is confirmed again through checkSelfPermission before the game starts,
				// rather than trusting the callback.
				checkPermissions();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code, including the return from the settings screen started with
		// REQUEST_PERMISSION_CODE.
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the settings screen: check the permissions again.
		checkPermissions();
	}

	/**
	 * 显示提示权限对话框
	 */
	AlertDialog mPermissionDialog;
	private void showPermissionDialog() {
		// Built once and reused on later denials.
		if (mPermissionDialog == null) {
			mPermissionDialog = new AlertDialog.Builder(this)
					.setMessage("已禁用权限，请手动授予")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelPermissionDialog();

							// Opens this app's details settings screen; the permissions are
							// checked again on return.
							Uri packageURI = Uri.parse("package:" + getPackageName());
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							startActivityForResult(intent, REQUEST_PERMISSION_CODE);
						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									cancelPermissionDialog();
								}
							}).create();
		}
		mPermissionDialog.show();
	}


	String mPackName = "com.huawei.devuser.weixinasr";
	private void cancelPermissionDialog() {
		// Both buttons call this, and it only calls deallocInstance on GameActivity's static
		// myGameScene. AlertDialog buttons dismiss the dialog by themselves.
		GameActivity.myGameScene.deallocInstance();
	}



	private void showDialogRequestWritePermission() {
		try {
			AlertDialog.Builder dialog;

			// The Material light alert theme exists only from Lollipop (API 21); older versions
			// use the default builder theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
			else
				dialog = new AlertDialog.Builder(this);

			String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
			dialog.setTitle("Attention")
					.setMessage(String.format("%s 需要授予讀取設備信息才能啟動", appName))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Asks for storage and phone-state access under the same request code,
							// so the answer goes through the same denial handling in
							// onRequestPermissionsResult.
							String requestPermissions[] = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
							ActivityCompat.requestPermissions(SplashActivity.this, requestPermissions, REQUEST_PERMISSION_CODE);
						}
					})
					.setCancelable(false)
					.setIcon(getApplicationInfo().icon).show();
		} catch (Exception e) {
			// Any failure while building or showing the dialog is only printed, and the permission
			// flow does not advance.
			e.printStackTrace();
		}
	}
}
