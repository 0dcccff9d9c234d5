/*
 * Holds one search hit parsed from JSON. type tells which kind of place id refers to, so callers
 * branch on type before using id.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 搜索结果：城市(0)、景区(2)、景点(3)
 */
public class SearchResultObject implements Serializable {
    private int id;
    private int type;
    private String name;

    /**
     * A missing type reads as 0, which is the same value as a city.
     */
    public SearchResultObject(JSONObject json) {
        id = json.optInt("id");
        type = json.optInt("type");
        name = json.optString("name", "");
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
}
