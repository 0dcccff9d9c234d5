/*
 * Builds a city, type 0, from JSON, reading its brief from "sketch" and building a SceneObject for
 * each entry of "scenes", each marked with this city as parent.
 */
package com.alnora.gsww.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市：名称、简介、图片及其下的景区
 */
public class CityObject extends TourDataBase {
    public List<SceneObject> sceneList = new ArrayList<>();

    public CityObject(JSONObject json) {
        super(0, json, "sketch");
        JSONArray scenes = json.optJSONArray("scenes");
        // A missing "scenes" array leaves the list empty.
        for (int i = 0; scenes != null && i < scenes.length(); i++) {
            SceneObject sceneObject = new SceneObject(scenes.optJSONObject(i));
            sceneObject.setParent(0, id);
            sceneList.add(sceneObject);
        }
    }

    public String getCity_sketch() {
        return brief;
    }

    public String getCity_name_en() {
        return name_en;
    }

    public List<String> getImages() {
        return images;
    }

    public List<ITourData> getGoodTourData(int num) {
        // The top num scenes by score; num 3 on two scenes returns both.
        return best(sceneList, num);
    }

    public List<ITourData> getAllITourData() {
        // Returns a new list, so changing it leaves sceneList as it is.
        return new ArrayList<ITourData>(sceneList);
    }
}
