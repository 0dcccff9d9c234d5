/*
 * Reads the per-object JSON files in the data folder and turns them into city, scene and spot
 * objects or into guide-info lists. Every load goes through getDataFile and readJson, which
 * returns null when the file is absent or unreadable. Because of that, each loader gives null or
 * an empty list instead of throwing. The class also holds the great-circle distance used by the
 * scene and fence checks.
 */
package com.alnora.gsww.data;

import com.alnora.gsww.happytour.utils.DefinitionAdv;
import com.alnora.gsww.total.model.GuideInfoObject;
import com.alnora.gsww.total.network.ConnectServerObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从 DataDownloader 保存的数据文件生成城市、景区、景点对象
 */
public class DataLoad {

    /**
     * 对象数据文件：数据目录下 data/类型_id.json
     */
    public static File getDataFile(int type, int id) {
        // getFootfolder ends with "/", so type 2 and id 15 give the data folder plus
        // data/2_15.json.
        return new File(DefinitionAdv.getFootfolder() + "data/" + type + "_" + id + ".json");
    }

    private static JSONObject readJson(int type, int id) {
        File file = getDataFile(type, id);
        if (!file.exists()) {
            return null;
        }
        try {
            // Any read or parse error is printed and treated as no data.
            return new JSONObject(ConnectServerObject.readInputStream(new FileInputStream(file)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CityObject loadCityObject(int id) {
        // Type codes pick the file: 0 for a city, 2 for a scene, 3 for a spot.
        JSONObject json = readJson(0, id);
        return json == null ? null : new CityObject(json);
    }

    public static SceneObject loadSceneObject(int id) {
        JSONObject json = readJson(2, id);
        return json == null ? null : new SceneObject(json);
    }

    public static SpotPlace loadSpotPlace(int id) {
        JSONObject json = readJson(3, id);
        return json == null ? null : new SpotPlace(json);
    }

    /**
     * 对象的指南信息，没有时为空列表
     */
    public static List<GuideInfoObject> getGuideInfoObject(int type, int id) {
        List<GuideInfoObject> list = new ArrayList<>();
        JSONObject json = readJson(type, id);
        // A missing file or a missing "guide" array gives an empty list.
        JSONArray guide = json == null ? null : json.optJSONArray("guide");
        for (int i = 0; guide != null && i < guide.length(); i++) {
            list.add(new GuideInfoObject(guide.optJSONObject(i)));
        }
        return list;
    }

    /**
     * 两点间的距离（米）
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere with a radius of 6,371,000 m; two points 0.001 degrees of
        // latitude apart come out at about 111 m.
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
