/*
 * Pairs a JSON config object with a JSON group array, both fixed at construction; the getters
 * return the same instances, so edits made through one reader reach all of them.
 */
package com.meta.pojos;

import org.json.JSONArray;
import org.json.JSONObject;

/** The TEA/Libra A/B-test parameters of this user. */
public class MetaTeaParamsEntity {
    private final JSONObject abConfig;
    private final JSONArray libraGroup;

    public MetaTeaParamsEntity(JSONObject abConfig, JSONArray libraGroup) {
        this.abConfig = abConfig;
        this.libraGroup = libraGroup;
    }

    public JSONObject getAbConfig() {
        return abConfig;
    }

    public JSONArray getLibraGroup() {
        return libraGroup;
    }
}
