/*
 * Holds one recommended city read from a server JSON object. The constructor copies four fields
 * once, and the getters only read them.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 首页推荐城市
 */
public class CityObject implements Serializable {
    private int id;
    private String name;
    private String name_en;
    private String thumb_id;

    /**
     * Missing keys do not throw: id falls back to 0 and each string falls back to an empty string.
     */
    public CityObject(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name", "");
        name_en = json.optString("name_en", "");
        thumb_id = json.optString("thumb_id", "");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public String getThumb_id() {
        return thumb_id;
    }
}
