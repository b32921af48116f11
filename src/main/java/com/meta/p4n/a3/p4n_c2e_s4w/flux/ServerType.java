package com.meta.p4n.a3.p4n_c2e_s4w.flux;

/** The server environment: 1 = test, 2 = pre, anything else = online. Set by setServerType or -Dmeta.server.type (default 0). */
public class ServerType {
    private static volatile int serverType = Integer.getInteger("meta.server.type", 0);

    public static int getServerType() {
        return serverType;
    }

    public static void setServerType(int type) {
        serverType = type;
    }
}
