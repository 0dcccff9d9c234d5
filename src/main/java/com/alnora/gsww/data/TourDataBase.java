/*
 * Parses the fields shared by cities, scenes and spots from JSON and answers the ITourData queries
 * from them. Subclasses pass their type code and the key their brief is stored under. Parent links
 * are filled in afterwards by the enclosing object's constructor through setParent. MyApp sets the
 * play flag once a spot's playback starts. The static best helper ranks any list of tour data by
 * score.
 */
package com.alnora.gsww.data;

import com.alnora.gsww.happytour.utils.DefinitionAdv;
import com.alnora.gsww.service.GeoCoordinate;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields a city, a scene and a spot share, read from the server's JSON for that object.
 */
abstract class TourDataBase implements ITourData, Serializable {
    protected int id;
    protected int type;
    protected String name;
    protected String name_en;
    protected double latitude;
    protected double longitude;
    protected double score;
    protected double radius;
    protected String thumb_id;
    protected String brief;
    protected String audio;
    /**
     * Stays -1 until setParent is called, so an object loaded on its own keeps -1.
     */
    protected int parentType = -1;
    protected int parentId = -1;
    /**
     * MyApp.updatePlayList skips items that are already true and sets it after a successful start.
     */
    protected boolean play = false;
    protected ArrayList<String> images = new ArrayList<>();

    TourDataBase(int type, JSONObject json, String briefKey) {
        this.type = type;
        // Missing keys get defaults: id -1, empty strings and 0 for numbers.
        id = json.optInt("id", -1);
        name = json.optString("name", "");
        name_en = json.optString("name_en", "");
        latitude = json.optDouble("lat", 0);
        longitude = json.optDouble("lng", 0);
        score = json.optDouble("score", 0);
        radius = json.optDouble("radius", 0);
        thumb_id = json.optString("thumb_id", "");
        brief = json.optString(briefKey, "");
        audio = json.optString("audio", "");
        JSONArray array = json.optJSONArray("images");
        // A missing "images" array leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            images.add(array.optString(i));
        }
    }

    void setParent(int parentType, int parentId) {
        this.parentType = parentType;
        this.parentId = parentId;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getTourId() {
        return id;
    }

    @Override
    public String getTourName() {
        return name;
    }

    @Override
    public double getTourLat() {
        return latitude;
    }

    @Override
    public double getTourLng() {
        return longitude;
    }

    @Override
    public double getTourScore() {
        return score;
    }

    @Override
    public int getTourType() {
        return type;
    }

    @Override
    public int getTourDataType() {
        return type;
    }

    @Override
    public int getLabelZoom() {
        return 0;
    }

    @Override
    public int getMaxZoom() {
        return 0;
    }

    @Override
    public int getMinZoom() {
        return 0;
    }

    @Override
    public int getToSelfDistance() {
        return 0;
    }

    @Override
    public double getTourRadius() {
        return radius;
    }

    @Override
    public void setTourRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public GeoCoordinate getGeoCoordinate() {
        // Creates a new coordinate on each call.
        return new GeoCoordinate(latitude, longitude);
    }

    @Override
    public String getThumbName() {
        return thumb_id;
    }

    @Override
    public String getThumbPath() {
        return "";
    }

    @Override
    public boolean isAudio() {
        // A null or empty audio value means the object has no audio.
        return audio != null && !audio.isEmpty();
    }

    @Override
    public String getAudioPath() {
        // The stored path is relative to the data folder, so "a/b.mp3" becomes the data folder
        // plus a/b.mp3; the result is null when there is no audio.
        return isAudio() ? DefinitionAdv.getFootfolder() + audio : null;
    }

    @Override
    public String getTtsBrief() {
        return brief;
    }

    @Override
    public String getLabelPath() {
        return "";
    }

    @Override
    public String getIconPath() {
        return null;
    }

    @Override
    public String getSelectIconPath() {
        return null;
    }

    @Override
    public int getParentType() {
        return parentType;
    }

    @Override
    public int getParentId() {
        return parentId;
    }

    @Override
    public boolean isPlay() {
        return play;
    }

    @Override
    public boolean isTrueAudio() {
        // Checks the disk on every call, so the result changes as the file appears or disappears.
        return isAudio() && new java.io.File(getAudioPath()).exists();
    }

    /**
     * The n best-scored items of the list, best first.
     */
    static <T extends ITourData> ArrayList<ITourData> best(java.util.List<T> list, int n) {
        // Sorts a copy, so the caller's list keeps its order.
        ArrayList<ITourData> sorted = new ArrayList<ITourData>(list);
        java.util.Collections.sort(sorted, new java.util.Comparator<ITourData>() {
            @Override
            public int compare(ITourData lhs, ITourData rhs) {
                // The arguments are reversed to sort by descending score.
                return Double.compare(rhs.getTourScore(), lhs.getTourScore());
            }
        });
        // Scores 3, 5 and 4 with n 2 give the items scored 5 and 4; an n larger than the list
        // returns all of them and n 0 returns none, always as a new list.
        return new ArrayList<ITourData>(sorted.subList(0, Math.min(n, sorted.size())));
    }
}
