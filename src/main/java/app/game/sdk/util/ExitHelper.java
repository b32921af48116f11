package app.game.sdk.util;

import android.app.Activity;

public final class ExitHelper {
    private ExitHelper() {}

    /** Ends the game's activities (the whole task of this activity). */
    public static void exit(Activity activity) {
        activity.finishAffinity();
    }
}
