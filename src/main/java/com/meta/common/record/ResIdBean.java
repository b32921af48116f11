package com.meta.common.record;

import java.io.Serializable;

/** Where a click or a visit came from: the resource ids handed to screens and analytics. */
public class ResIdBean implements Serializable {
    public static final Companion Companion = new Companion();

    private int categoryID;
    private int param1;
    private int source;
    private String gameId;
    private String reqId;
    private String paramExtra;

    public static ResIdBean newInstance() { return new ResIdBean(); }

    public static ResIdBean create() { return new ResIdBean(); }

    public static ResIdBean obtain() { return new ResIdBean(); }

    public static ResIdBean getDefault() { return new ResIdBean(); }

    public int getCategoryID() { return categoryID; }

    public int getParam1() { return param1; }

    public int getSource() { return source; }

    public String getGameId() { return gameId; }

    public String getReqId() { return reqId; }

    public String getParamExtra() { return paramExtra; }

    public ResIdBean setCategoryID(int categoryID) { this.categoryID = categoryID; return this; }

    public ResIdBean setParam1(int param1) { this.param1 = param1; return this; }

    public ResIdBean setSource(int source) { this.source = source; return this; }

    public ResIdBean setGameId(String gameId) { this.gameId = gameId; return this; }

    public ResIdBean setReqId(String reqId) { this.reqId = reqId; return this; }

    public ResIdBean setParamExtra(String paramExtra) { this.paramExtra = paramExtra; return this; }

    /** The factories in the companion form that Java callers use. */
    public static final class Companion {
        public ResIdBean newInstance() { return new ResIdBean(); }

        public ResIdBean create() { return new ResIdBean(); }
    }
}
