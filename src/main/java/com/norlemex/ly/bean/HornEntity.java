/*
 * Holds one record of four int ids, a title and a String skill_id, all set by the constructor and
 * each with its own getter and setter.
 */
package com.norlemex.ly.bean;

public class HornEntity {
	private int id;
	private int need_id;
	private int small_id;
	private int user_id;
	private String title;
	private String skill_id;
	
	
	public String getSkill_id() {
		return skill_id;
	}
	public void setSkill_id(String skill_id) {
		this.skill_id = skill_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public HornEntity(int id, int need_id, int small_id, int user_id,
			String title, String skill_id) {
		// super() calls Object's no-argument constructor, which Java would call anyway; removing
		// it changes nothing.
		super();
		this.id = id;
		this.need_id = need_id;
		this.small_id = small_id;
		this.user_id = user_id;
		this.title = title;
		this.skill_id = skill_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNeed_id(int need_id) {
		this.need_id = need_id;
	}
	public void setSmall_id(int small_id) {
		this.small_id = small_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}


	public int getId() {
		return id;
	}
	public int getNeed_id() {
		return need_id;
	}
	public int getSmall_id() {
		return small_id;
	}
	public int getUser_id() {
		return user_id;
	}
	
	
}
