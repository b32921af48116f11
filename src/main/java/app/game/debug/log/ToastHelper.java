package app.game.debug.log;

/** Receives the HTTP log records for a debug log viewer; this build has no viewer, so it keeps none. */
public class ToastHelper {
    public static void logRecord(String record) {
    }
}
