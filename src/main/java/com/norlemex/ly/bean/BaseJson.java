/*
 * Response holder with an int code, a message and an empty inner Data.
 */
package com.norlemex.ly.bean;

public class BaseJson{
	
	public int code;
	public Data data;
	public String msg;
	public class Data{ 
	}
}
