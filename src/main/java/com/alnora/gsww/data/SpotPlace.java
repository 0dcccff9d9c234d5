/*
 * Builds a spot, type 3, from JSON, taking its brief from "brief"; its getters expose the shared
 * base fields under spot names.
 */
package com.alnora.gsww.data;

import java.util.List;

import org.json.JSONObject;

/**
 * 景点：名称、简介、图片、语音
 */
public class SpotPlace extends TourDataBase {

    public SpotPlace(JSONObject json) {
        super(3, json, "brief");
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public List<String> getSpotImageList() {
        return images;
    }
}
