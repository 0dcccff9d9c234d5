/*
 * Holds a home-page recommendation parsed from JSON. Unlike the city and scene models it carries a
 * type, so one list can mix kinds of items.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 首页推荐项
 */
public class TopRecommendObject implements Serializable {
    private int id;
    private int type;
    private String name;
    private String thumb_id;

    /**
     * Absent keys give 0 or an empty string.
     */
    public TopRecommendObject(JSONObject json) {
        id = json.optInt("id");
        type = json.optInt("type");
        name = json.optString("name", "");
        thumb_id = json.optString("thumb_id", "");
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getThumb_id() {
        return thumb_id;
    }
}
