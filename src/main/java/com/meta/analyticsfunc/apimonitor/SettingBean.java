/*
 * Gson-mapped monitor settings; process() normalizes data in place and should run before rate or
 * urls are relied on to be in range.
 */
package com.meta.analyticsfunc.apimonitor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** API-monitor settings: which URLs to time, and on what share (0-100) of devices. */
public class SettingBean {
    /**
     * The JSON return_code field lands in code, which only toString reads.
     */
    @SerializedName("return_code")
    private int code;
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SettingBean{code=" + code + ", data=" + data + "}";
    }

    public static class Data {
        private int rate;
        private List<String> urls;

        public int getRate() {
            return rate;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void process() {
            // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
            rate = Math.max(0, Math.min(100, rate));
            List<String> out = new ArrayList<>();
            if (urls != null) {
                for (String u : urls) {
                    // Null and blank entries are dropped, and " API/Users " becomes "api/users";
                    // Locale.ROOT keeps the lowercasing independent of device language.
                    if (u != null && !u.trim().isEmpty()) out.add(u.trim().toLowerCase(Locale.ROOT));
                }
            }
            // A null list becomes an empty one.
            urls = out;
        }

        @Override
        public String toString() {
            return "Data{rate=" + rate + ", urls=" + urls + "}";
        }
    }
}
