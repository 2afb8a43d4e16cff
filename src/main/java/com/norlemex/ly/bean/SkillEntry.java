/*
 * Immutable pair of a skill name and its number, both fixed at construction.
 */
package com.norlemex.ly.bean;

/**
 * 技能分类里的一项：名字和编号
 */
public class SkillEntry {
	private String name;
	private int number;

	public SkillEntry(String name, int number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}
}
