package com.meta.easygamesdk;

import android.app.Activity;
import android.app.Application;

import app.game.sdk.callback.LoginCallback;

/** One channel SDK (sign-in and exit) behind a common contract. */
public abstract class GameSDKAdapter {
    public abstract void init(Application app, boolean debug);

    public abstract void login(Activity activity, LoginCallback callback);

    public abstract void onExit(Activity activity);
}
