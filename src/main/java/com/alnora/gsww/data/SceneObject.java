/*
 * Builds a scene, type 2, from JSON, with its brief under "note", building nested sub-scenes and
 * spots and marking each child with this scene as parent. getAllITourData and getGoodTourData
 * treat sub-scenes and spots as one list, and inScene tests a coordinate against the scene's
 * radius with DataLoad.distance.
 */
package com.alnora.gsww.data;

import com.alnora.gsww.service.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 景区：介绍、图片、子景区和景点
 */
public class SceneObject extends TourDataBase {
    private List<SceneObject> subSceneList = new ArrayList<>();
    private List<SpotPlace> spotList = new ArrayList<>();

    public SceneObject(JSONObject json) {
        super(2, json, "note");
        JSONArray subscenes = json.optJSONArray("subscenes");
        for (int i = 0; subscenes != null && i < subscenes.length(); i++) {
            // Each sub-scene parses its own "subscenes", so nesting of any depth is built here.
            SceneObject sceneObject = new SceneObject(subscenes.optJSONObject(i));
            sceneObject.setParent(2, id);
            subSceneList.add(sceneObject);
        }
        JSONArray spots = json.optJSONArray("spots");
        for (int i = 0; spots != null && i < spots.length(); i++) {
            SpotPlace spotPlace = new SpotPlace(spots.optJSONObject(i));
            spotPlace.setParent(2, id);
            spotList.add(spotPlace);
        }
    }

    public List<SceneObject> getSubSceneList() {
        return subSceneList;
    }

    public List<SpotPlace> getSpotList() {
        return spotList;
    }

    /**
     * 是否在景区范围内（距中心不超过半径米）
     */
    public boolean inScene(GeoCoordinate coord) {
        // The radius defaults to 0, which matches only the exact centre; with a radius of 200, a
        // point 150 m away is inside.
        return DataLoad.distance(latitude, longitude, coord.getLatitude(), coord.getLongitude()) <= radius;
    }

    public int getScene_id() {
        return id;
    }

    public String getScene_name() {
        return name;
    }

    public String getScene_name_en() {
        return name_en;
    }

    public String getScene_note() {
        return brief;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<String> getImages() {
        return images;
    }

    public List<ITourData> getGoodTourData(int num) {
        // Ranks sub-scenes and spots together by score.
        return best(getAllITourData(), num);
    }

    public List<ITourData> getAllITourData() {
        // A new list on each call, with sub-scenes first and then spots.
        List<ITourData> all = new ArrayList<ITourData>(subSceneList);
        all.addAll(spotList);
        return all;
    }
}
