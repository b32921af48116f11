/*
 * Implements the loader's ApkCallback by handing work to app services: installApk passes a package
 * to LoadApkUtil. downloadGame shows a start toast and fetches game details for a version id. On
 * success it starts a download through the router's download module and then records the package.
 * Every other callback is empty, and getText, getCache and getValue return null whatever key they
 * get.
 */
package app.game.impl;

import com.meta.box.MyApp;
import com.meta.gamedetail.api.GameDetailRepository;
import com.meta.home.setting.LoadApkUtil;
import com.meta.net.http.OnRequestCallback;
import com.meta.net.http.exception.HttpBaseException;
import com.meta.pojos.MetaAppInfo;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.download.IDownloadModule;
import com.tools.growth.balljump.vivo.R;

import java.util.HashMap;

import app.game.loader.ApkCallback;
import app.game.loader.util.ToastHelper;

public class ApkDownloadImpl implements ApkCallback {

    @Override
    public void installApk(String pkg) {
        LoadApkUtil.INSTANCE.install(pkg);
    }

    @Override
    public void downloadGame(long ver_id) {
        // The toast is shown before the fetch starts, so it appears even when the request later
        // fails.
        ToastHelper.show(false, MyApp.Companion.getApp().getString(R.string.load_apk_start));
        // The outcome arrives through this callback: onFailed toasts the server's error message,
        // and onSuccess receives the app info to download.
        GameDetailRepository.INSTANCE.fetchGameInfo(ver_id, new OnRequestCallback<MetaAppInfo>() {

            @Override
            public void onFailed(HttpBaseException e) {
                ToastHelper.show(true, e.getErrorMsg());
            }

            @Override
            public void onSuccess(MetaAppInfo data) {
                // A failure here is caught, including a missing download module. In that case the
                // success toast and recordPackage are skipped, because they follow start in the
                // same block.
                try {
                    ModulesMgr.INSTANCE.get(IDownloadModule.class)
                            .start(data, 1, true, null, 0L, true);
                    ToastHelper.show(true, MyApp.Companion.getApp().getString(R.string.load_apk_success));
                    // The package is recorded only after start returns without throwing.
                    LoadApkUtil.INSTANCE.recordPackage( data.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.show(true, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClose() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onStatus(int code) {

    }

    @Override
    public void onStatusMessage(int code, String message) {

    }

    @Override
    public void onStatusData(int code, String message, Object data) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public String getText(String key) {
        return null;
    }

    @Override
    public HashMap<String, HashMap<String, Object>> getCache() {
        return null;
    }

    @Override
    public Object getValue(String key) {
        return null;
    }

    @Override
    public void onCodeChanged(int code) {

    }
}
