/*
 * Pairs an int icon with an int money amount, both given to the constructor.
 */
package com.norlemex.ly.bean;

public class CoinBean {
	public int icon;
	public int money;
	public CoinBean(int icon, int money) { 
		this.icon = icon;
		this.money = money;
	}
}
