/*
 * Collects named values in a HashMap and turns the whole map into a JSON string with Gson when
 * toJson is called; putting the same name twice keeps only the later value.
 */
package com.norlemex.ly.bean;

import com.google.gson.Gson;

import java.util.HashMap;

public class KeJson {

	private Gson mGson;
	private HashMap<String, Object> mHashMap;
	
	public static KeJson newKeJson(){
		return new KeJson();
	}
	
	public KeJson(){
		mGson = new Gson();
		mHashMap = new HashMap<String, Object>();
	}
	
	public void put(String paramName,Object paramResult){
		mHashMap.put(paramName, paramResult);
	}
	
	public Object get(String paramName){
		return mHashMap.get(paramName);
	}
	
	public String toJson(){
		return mGson.toJson(mHashMap);
	}
	
	public boolean isEmpty(){
		return mHashMap.isEmpty();
	}
	
	
}
