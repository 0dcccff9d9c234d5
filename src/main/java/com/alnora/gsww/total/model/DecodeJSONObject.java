/*
 * Turns server JSON arrays into lists of model objects. Each list method passes a model's JSON
 * constructor to one shared loop, while two methods build a single object or null instead.
 */
package com.alnora.gsww.total.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的 JSON 解析为对象
 */
public class DecodeJSONObject {

    /**
     * One conversion from a JSON object to a model; the model constructors fit it as method
     * references.
     */
    private interface Decoder<T> {
        T decode(JSONObject jsonObject);
    }

    /**
     * Builds the list in array order, and an empty array yields an empty list. An element that is
     * not a JSON object makes getJSONObject throw, so the whole call fails rather than skipping
     * that element.
     */
    private static <T> List<T> decodeAll(JSONArray jsonArray, Decoder<T> decoder) throws JSONException {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(decoder.decode(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    public static List<SearchResultObject> decodeSearchResultObjects(JSONArray jsonArray) throws JSONException {
        return decodeAll(jsonArray, SearchResultObject::new);
    }

    public static List<CommentObject> decodeCommentObject(JSONArray jsonArray) throws JSONException {
        return decodeAll(jsonArray, CommentObject::new);
    }

    /**
     * 收藏成功时服务器返回的收藏对象，没有 id 时为 null
     */
    public static CollectReturnObject getCollectReturnObject(JSONObject jsonObject) throws JSONException {
        // Checking has rather than relying on optInt keeps an object without an id from becoming
        // an entry with id 0.
        if (!jsonObject.has("id")) {
            return null;
        }
        return new CollectReturnObject(jsonObject);
    }

    /**
     * 数组中第 index 个离线包，越界时为 null
     */
    public static DownloadDataPackageObject getDownloadDataPackageObject(int index, JSONArray jsonArray) throws JSONException {
        // Example: with three packages, index 3 or -1 returns null, while index 2 builds the last
        // one.
        if (index < 0 || index >= jsonArray.length()) {
            return null;
        }
        return new DownloadDataPackageObject(jsonArray.getJSONObject(index));
    }

    public static List<TopRecommendObject> decodeTopRecommendObject(JSONArray jsonArray) throws JSONException {
        return decodeAll(jsonArray, TopRecommendObject::new);
    }

    public static List<SceneObject> decodeSceneObject(JSONArray jsonArray) throws JSONException {
        return decodeAll(jsonArray, SceneObject::new);
    }

    public static List<CityObject> decodeCityObject(JSONArray jsonArray) throws JSONException {
        return decodeAll(jsonArray, CityObject::new);
    }

    public static List<ThemePlayObject> decodeThemePlayObejct(JSONArray jsonArray) throws JSONException {
        return decodeAll(jsonArray, ThemePlayObject::new);
    }

    public static List<RouteObject> decodeRouteObejct(JSONArray jsonArray) throws JSONException {
        return decodeAll(jsonArray, RouteObject::new);
    }
}
