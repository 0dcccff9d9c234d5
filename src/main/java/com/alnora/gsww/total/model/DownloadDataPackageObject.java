/*
 * Holds an offline package read from JSON, with its sub-packages read recursively into a list that
 * starts empty. Two packages compare equal by type, id and name alone, so sizes, URLs and
 * sub-packages affect neither equality nor hashing.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离线包：数据包和语音包，可含子包
 */
public class DownloadDataPackageObject implements Serializable {
    private int id;
    private int type;
    private String name;
    private long datasize;
    private long audiosize;
    private String data_url;
    private String audio_url;
    /**
     * Stays empty when the JSON has no sub array.
     */
    private List<DownloadDataPackageObject> sub = new ArrayList<>();

    public DownloadDataPackageObject(JSONObject json) {
        id = json.optInt("id");
        type = json.optInt("type");
        name = json.optString("name", "");
        datasize = json.optLong("datasize");
        audiosize = json.optLong("audiosize");
        data_url = json.optString("data_url", "");
        audio_url = json.optString("audio_url", "");
        JSONArray array = json.optJSONArray("sub");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element must be a JSON object, because optJSONObject gives null otherwise and
            // the nested constructor reads from what it receives.
            sub.add(new DownloadDataPackageObject(array.optJSONObject(i)));
        }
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

    public long getDatasize() {
        return datasize;
    }

    public long getAudiosize() {
        return audiosize;
    }

    public String getData_url() {
        return data_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public List<DownloadDataPackageObject> getSub() {
        return sub;
    }

    /**
     * 同一对象（类型和 id）的同名包视为同一个包
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadDataPackageObject)) {
            return false;
        }
        DownloadDataPackageObject other = (DownloadDataPackageObject) o;
        return id == other.id && type == other.type && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Example: type 1, id 5 and name "a" (hash 97) give
        // (31 + 5) * 31 + 97 = 1213.
        return (type * 31 + id) * 31 + name.hashCode();
    }
}
