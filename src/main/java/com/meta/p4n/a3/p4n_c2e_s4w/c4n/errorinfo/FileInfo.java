package com.meta.p4n.a3.p4n_c2e_s4w.c4n.errorinfo;

/** One file of a game's install: path, size and SHA-1. */
public class FileInfo {
    public final String path;
    public final long size;
    public final String sha1;

    public FileInfo(String path, long size, String sha1) {
        this.path = path;
        this.size = size;
        this.sha1 = sha1;
    }

    @Override
    public String toString() {
        return "FileInfo{path=" + path + ", size=" + size + ", sha1=" + sha1 + "}";
    }
}
