/*
 * Orders User objects by username in plain String order, except that "@" sorts before every other
 * name and "#" after every other name.
 */
package com.norlemex.ly.utils;

import com.norlemex.ly.bean.User;

import java.util.Comparator;

/**
 * 按用户名对用户进行排序
 *
 */
public class PinyinComparator implements Comparator<com.norlemex.ly.bean.User> {

	@Override
	public int compare(User o1, User o2) {
		if (o1.getUsername().equals(o2.getUsername())) {
			return 0;
		} else if (o1.getUsername().equals("@")
				|| o2.getUsername().equals("#")) {
			return -1;
		} else if (o1.getUsername().equals("#")
				|| o2.getUsername().equals("@")) {
			return 1;
		} else {
			return o1.getUsername().compareTo(o2.getUsername());
		}
	}

}
