/*
 * Login result callback: onSuccess receives the user info, and onCancel carries nothing.
 */
package app.game.sdk.callback;

import app.game.sdk.bean.UserInfo;

public interface LoginCallback {
    void onSuccess(UserInfo info);

    void onCancel();
}
