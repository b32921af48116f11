// Stand-in for the closed vivo union SDK: account result callback (openId, authToken, user name).
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String authToken, String userName);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
