package app.game.loader;

import java.util.HashMap;

/** What a game loader asks of its host: install or download a game, plus status notifications. */
public interface ApkCallback {
    void installApk(String pkg);

    void downloadGame(long verId);

    void onClose();

    void reset();

    void release();

    void onStatus(int code);

    void onStatusMessage(int code, String message);

    void onStatusData(int code, String message, Object data);

    void onMessage(String message);

    void onCancel();

    String getText(String key);

    HashMap<String, HashMap<String, Object>> getCache();

    Object getValue(String key);

    void onCodeChanged(int code);
}
