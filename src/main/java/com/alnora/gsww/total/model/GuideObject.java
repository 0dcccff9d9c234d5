/*
 * Holds one named group inside a guide section, parsed from JSON together with its list of Sub
 * entries from the sub array.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南中的一个分组（如机场），含若干条目
 */
public class GuideObject implements Serializable {
    private String name;
    private List<Sub> sub = new ArrayList<>();

    public GuideObject(JSONObject json) {
        name = json.optString("name", "");
        // A missing sub array leaves the list empty; every element that is present must be an
        // object.
        JSONArray array = json.optJSONArray("sub");
        for (int i = 0; array != null && i < array.length(); i++) {
            sub.add(new Sub(array.optJSONObject(i)));
        }
    }

    public String getName() {
        return name;
    }

    public List<Sub> getSub() {
        return sub;
    }
}
