package app.game.debug;

import com.meta.config.LibBuildConfig;

/** Debug switch: enables the HTTP body log. */
public class DebugHelper {
    public static boolean isDebug = LibBuildConfig.DEBUG;
}
