/*
 * The common view of cities, scenes and spots used for guiding, maps and playback. TourDataBase
 * implements it, and getTourType returns the same code that names the object's data file in
 * DataLoad.
 */
package com.alnora.gsww.data;

import com.alnora.gsww.service.GeoCoordinate;

/**
 * 导游数据：城市(0)、景区(2)、景点(3)共同的接口
 */
public interface ITourData {
    int getId();

    int getTourId();

    String getTourName();

    double getTourLat();

    double getTourLng();

    double getTourScore();

    int getTourType();

    int getTourDataType();

    int getLabelZoom();

    int getMaxZoom();

    int getMinZoom();

    int getToSelfDistance();

    /**
     * In TourDataBase this is the JSON "radius", 0 when absent, which FenceSpot replaces with the
     * city-mode radius.
     */
    double getTourRadius();

    void setTourRadius(double radius);

    GeoCoordinate getGeoCoordinate();

    String getThumbName();

    String getThumbPath();

    boolean isAudio();

    String getAudioPath();

    String getTtsBrief();

    String getLabelPath();

    String getIconPath();

    String getSelectIconPath();

    int getParentType();

    int getParentId();

    boolean isPlay();

    /**
     * In TourDataBase this is true only when an audio path is set and the file exists on disk,
     * whereas isAudio checks the path alone.
     */
    boolean isTrueAudio();
}
