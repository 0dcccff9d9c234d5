/*
 * Holds a theme entry parsed from JSON into id, name and thumbnail id, read-only after
 * construction. Absent keys give 0 or an empty string.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 主题玩法
 */
public class ThemePlayObject implements Serializable {
    private int id;
    private String name;
    private String thumb_id;

    public ThemePlayObject(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name", "");
        thumb_id = json.optString("thumb_id", "");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb_id() {
        return thumb_id;
    }
}
