/*
 * Holds one country record: its id, Chinese and English names, collection count, thumbnail file id
 * and score, plus the time the object was created. Plain getters and setters fill these fields.
 * getRecommendJson turns some of them into a JSON object string. Every ITourData method returns a
 * fixed default (0, null or false) instead of reading these fields, so code that needs the
 * country's data has to use the underscore-named accessors.
 */
package com.alnora.gsww.data;

import com.alnora.gsww.service.GeoCoordinate;

public class CountryObject implements ITourData {
	
	/**
	 * Milliseconds since the epoch, set when the object is built; setLoadTimer can overwrite it.
	 */
	private long loadTimer = 0;
	
	private int country_id = -1;
	
	private String country_name = "";
	
	private String country_name_en = "";
	
	private int collect_num = 0;
	
	private int thumb_file_id = -1;
	
	/**
	 * A new country starts with a score of 70, which getRecommendJson writes out when no other
	 * score has been set.
	 */
	private int score_value = 70;

	public CountryObject() {
		loadTimer = System.currentTimeMillis();
	}

	public long getLoadTimer() {
		return loadTimer;
	}

	public void setLoadTimer(long loadTimer) {
		this.loadTimer = loadTimer;
	}

	public int getCountry_id() {
		return country_id;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public String getCountry_name_en() {
		return country_name_en;
	}

	public void setCountry_name_en(String country_name_en) {
		this.country_name_en = country_name_en;
	}

	public int getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(int collect_num) {
		this.collect_num = collect_num;
	}

	public int getThumb_file_id() {
		return thumb_file_id;
	}

	public void setThumb_file_id(int thumb_file_id) {
		this.thumb_file_id = thumb_file_id;
	}

	public int getScore_value() {
		return score_value;
	}

	public void setScore_value(int score_value) {
		this.score_value = score_value;
	}
	
	/**
	 * The string is built by concatenation in the key order name, id, score, collect_num,
	 * thumb_file_id, and every value is quoted as a string. For example, id 5 with the default
	 * score gives "id":"5","score":"70". The English name and the load time are left out.
	 */
	public String getRecommendJson(){
		return "{\"name\":\""+country_name+"\",\"id\":\""+country_id+"\",\"score\":\""+score_value+"\",\"collect_num\":\""+collect_num+"\",\"thumb_file_id\":\""+thumb_file_id+"\"}";
	}

	/**
	 * Returns 0, not country_id, so the country's id has to be read through getCountry_id.
	 */
	@Override
	public int getId() {
		return 0;
	}

	@Override
	public int getTourId() {
		return 0;
	}

	@Override
	public String getTourName() {
		return null;
	}

	@Override
	public double getTourLat() {
		return 0;
	}

	@Override
	public double getTourLng() {
		return 0;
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
		return 0;
	}

	@Override
	public void setTourRadius(double radius) {

	}

	@Override
	public GeoCoordinate getGeoCoordinate() {
		return null;
	}

	@Override
	public String getThumbName() {
		return null;
	}

	@Override
	public String getThumbPath() {
		return null;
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
		return null;
	}

	@Override
	public String getLabelPath() {
		return null;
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
		return 0;
	}

	@Override
	public int getParentId() {
		return 0;
	}

	@Override
	public boolean isPlay() {
		return false;
	}
	
	@Override
	public boolean isTrueAudio() {
		return false;
	}
	
	/**
	 * This method is separate from getAudioPath but likewise returns null.
	 */
	public String getAuidoPath(){
		return null;
	}
	
	/**
	 * Always returns null, unlike getRecommendJson, which builds real JSON.
	 */
	public String getSearchJson(){
		return null;
	}

}
