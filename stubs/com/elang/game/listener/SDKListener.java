package com.elang.game.listener;

/**
 * Stand-in for the channel SDK's callback interface (not part of this project): the answers that
 * ELManager gives.
 */
public interface SDKListener {
    void onInit(int code, int oaid_error_code, int UC_DATA);

    void onLogin(Object callbackInfo, int code);

    void onSwitchUser(Object callbackInfo, int code);

    void onLogout(int code);

    void onPay(int code, String orderNo);

    void onExit(int code);

    void onUPRole(int code);

    void onGift(int code);
}
