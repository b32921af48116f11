// Stand-in for the closed MetaCore client of the virtual game engine ("kernel"): reports the engine version loaded.
package core.client;

public class MetaCore {
    private static final MetaCore INSTANCE = new MetaCore();
    private static final String VERSION = "stub-1";

    public static MetaCore get() {
        return INSTANCE;
    }

    public String version() {
        return VERSION;
    }
}
