/*
 * Holds search filters as public fields that also have getters and setters; each filter is a
 * String except search_auth_video, an int, and search_select, a boxed Boolean.
 */
package com.norlemex.ly.bean;

public class SeachInfo {
		
	public String search_name;//名字
	public String search_id;//筛选id
	public String search_provenceid;//省id
	public String search_cityid;//市id
	/**
	 * As an int it starts at 0 in a new object, which is the value the trailing comment gives for
	 * all results.
	 */
	public int search_auth_video;//认证形象  0为全部  2 为认证形象
	public String search_countryid;//县id
	public String search_age;//年龄
	public String search_together;//合住
	public String search_sex;//性别
	/**
	 * Boxed, so it holds null until set; the getter hides that null.
	 */
	public Boolean search_select;
	
	
	public String getSearch_cityid() {
		return search_cityid;
	}
	
	public void setSearch_cityid(String search_cityid) {
		this.search_cityid = search_cityid;
	}
	public String getSearch_name() {
		return search_name;
	}
	public void setSearch_name(String search_name) {
		this.search_name = search_name;
	}
	public String getSearch_id() {
		return search_id;
	}
	public void setSearch_id(String search_id) {
		this.search_id = search_id;
	}
	public String getSearch_provenceid() {
		return search_provenceid;
	}
	public void setSearch_provenceid(String search_provenceid) {
		this.search_provenceid = search_provenceid;
	}
	public String getSearch_countryid() {
		return search_countryid;
	}
	public void setSearch_countryid(String search_countryid) {
		this.search_countryid = search_countryid;
	}
	public String getSearch_age() {
		return search_age;
	}
	public void setSearch_age(String search_age) {
		this.search_age = search_age;
	}
	public int getSearch_auth_video() {
		return search_auth_video;
	}
	public void setSearch_auth_video(int search_auth_video) {
		this.search_auth_video = search_auth_video;
	}
	public String getSearch_together() {
		return search_together;
	}
	public void setSearch_together(String search_together) {
		this.search_together = search_together;
	}
	public String getSearch_sex() {
		return search_sex;
	}
	public void setSearch_sex(String search_sex) {
		this.search_sex = search_sex;
	}
	public Boolean getSearch_select() {
		// Returns false for null, so callers can unbox without a NullPointerException; reading the
		// public field directly skips this check and may give null.
		return search_select == null ? false : search_select;
	}
	public void setSearch_select(Boolean search_select) {
		this.search_select = search_select;
	}
	
	
}
