/*
 * Describes one city-level tip point: an id, name, coordinate, parent scene link, play status and
 * a spoken brief, exposed to callers through ITourData. Of the interface methods, only the id,
 * name, coordinate, parent and brief getters return stored values. The rest return fixed defaults
 * such as 0, "", null or false. getTtsBrief is the one method with logic: it builds a default
 * brief from the name and caches it.
 */
package com.alnora.gsww.data;

import com.alnora.gsww.service.GeoCoordinate;

public class CityTipObject implements  ITourData {
	
	/**
	 * The two play-status codes for this tip; setPlayStatus still accepts any int.
	 */
	public final static int Wait_Play = 100;
	public final static int Already_Play = 101;
	
	/**
	 * Returned by both getTourId and getId; stays -1 until setId is called.
	 */
	private int id = -1;
	
	/**
	 * A new tip starts as Already_Play.
	 */
	private int playStatus = Already_Play;
	
	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	private String name = "";
	
	/**
	 * 999 lies outside the valid latitude range of -90 to 90, so a position that was never set can
	 * be told apart from a real one.
	 */
	private double latitude = 999;
	
	/**
	 * 999 also lies outside the longitude range of -180 to 180, for the same reason.
	 */
	private double longitude = 999;
	
	private int parentSceneId = -1;
	
	private int parentSceneType = -1;
	
	/**
	 * An empty string means no brief was supplied, and getTtsBrief takes that as the cue to build
	 * its default text.
	 */
	private String strTtsBrief = "";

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
	public String getThumbPath() {
		return "";
	}

	@Override
	public String getThumbName() {
		return "";
	}

	@Override
	public double getTourScore() {
		return 0;
	}

	@Override
	public int getTourType() {
		return 0;
	}

	@Override
	public int getTourDataType() {
		return 0;
	}

	@Override
	public boolean isAudio() {
		return false;
	}

	@Override
	public String getAudioPath() {
		return null;
	}

	@Override
	public String getTtsBrief() {
		// The default is built once and stored, so a later setName does not change it. For
		// example, with name "X" the text names "X" twice, and it keeps saying "X" after a rename
		// until setTtsBried("") clears it.
		if(strTtsBrief.equals("")){
			strTtsBrief = "欢迎使用"+ getTourName() + "导游系统，您目前不在"+ getTourName() + "，自动导游会在您到达后开启";
		}
		return strTtsBrief;
	}

	@Override
	public int getMinZoom() {
		return 0;
	}

	@Override
	public int getMaxZoom() {
		return 0;
	}

	@Override
	public int getLabelZoom() {
		return 0;
	}

	@Override
	public int getToSelfDistance() {
		return 0;
	}

	@Override
	public double getTourRadius() {
		return 0;
	}

	@Override
	public void setTourRadius(double radius) {
		
	}
	
	/**
	 * Passing an empty string makes the next getTtsBrief call rebuild the default from the current
	 * name.
	 */
	public void setTtsBried(String ttsBrief){
		this.strTtsBrief = ttsBrief;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public int getParentType() {
		return this.parentSceneType;
	}

	@Override
	public int getParentId() {
		return this.parentSceneId;
	}

	@Override
	public GeoCoordinate getGeoCoordinate() {
		return null;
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
	public boolean isPlay() {
		return false;
	}

	@Override
	public boolean isTrueAudio() {
		return false;
	}


	
}
