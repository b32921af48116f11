package app.game.impl;

/** Switches for optional request parameters. */
public class EnvFlags {
    public static boolean runtimeAbiEnabled = true;
}
