package com.meta.pojos;

import android.text.TextUtils;

import java.io.Serializable;

/** A game as the server and the device records describe it. */
public class MetaAppInfo implements Serializable {
    private long gid;
    public String name;
    public String packageName;
    public String iconUrl;
    public long appDownCount;
    public String versionName;
    public long apkSize;
    public String descs;
    public String cdnUrl;
    public boolean isVirtual;
    private int position;

    public long getGid() { return gid; }

    public void setGid(long gid) { this.gid = gid; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    /** A placeholder entry, not a real game. */
    public boolean isInvalid() { return TextUtils.isEmpty(packageName); }
}
