/*
 * Holds one guide section: a title plus groups. Each group is built as a GuideObject, which in
 * turn builds its Sub entries, so one constructor call parses the whole nested tree.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南的一项（如交通），含若干分组
 */
public class GuideInfoObject implements Serializable {
    private String title;
    private List<GuideObject> guide = new ArrayList<>();

    public GuideInfoObject(JSONObject json) {
        title = json.optString("title", "");
        // Without a guide array the list stays empty instead of null.
        JSONArray array = json.optJSONArray("guide");
        for (int i = 0; array != null && i < array.length(); i++) {
            guide.add(new GuideObject(array.optJSONObject(i)));
        }
    }

    public String getTitle() {
        return title;
    }

    public List<GuideObject> getGuide() {
        return guide;
    }
}
