/*
 * Keeps a static map from frame name to BlitData. load() fills it from a JSON file whose frames
 * array gives each item a filename and a frame rectangle x, y, w, h. Entries stay until they are
 * removed or the map is replaced.
 */
package com.raldador.tar.data;

import a5game.common.XTool;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlitDataCache {

	private static HashMap<String , BlitData> map = new HashMap<String, BlitData>();
	
	public static BlitData get(String frame)
	{
		return map.get(frame);
	}
	
	/**
	 * Adds to the existing map, and a repeated filename overwrites the earlier entry. On a JSON
	 * error it logs, and entries read before the bad item stay.
	 */
	public static void load(String file)
	{
		try {
			String json = XTool.getFileText(file);
			JSONObject root;
			
			root = new JSONObject(json);
			JSONArray array = root.getJSONArray("frames");

			for(int idx = 0; idx < array.length(); idx++)
			{
				JSONObject item = array.getJSONObject(idx);
				String key = item.getString("filename");
				JSONObject frame = item.getJSONObject("frame");
				BlitData data = new BlitData(frame.getInt("x"), frame.getInt("y"), frame.getInt("w"), frame.getInt("h"), 0, 0);
				map.put(key, data);
			}
		} catch (JSONException e) {
			Log.e("BlitDataCache", "json配置信息解析错误");
		}
	}
	
	/**
	 * Removes one entry by its frame key.
	 */
	public static void remove(String file)
	{
		map.remove(file);
	}
	
	/**
	 * Swaps in a new empty map rather than clearing the old one.
	 */
	public static void removeAll()
	{
		map = new HashMap<String, BlitData>();
	}
}
