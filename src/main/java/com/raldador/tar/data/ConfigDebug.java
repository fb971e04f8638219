/*
 * Holds tuning values as mutable statics with built-in defaults. They cover car control,
 * acceleration, turning, camera distances, boost transitions, drift, NPC steering and collision
 * speed change. init parses a JSON string and overwrites each value whose key is present and
 * numeric; other keys keep their current value.
 */
package com.raldador.tar.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigDebug {

	//控制相关
	public static float car_control_offset = 0.45f;
	
	//统一加速度
	public static float car_acc = 1.0f;

	//转弯扭曲度
	public static float car_turn_scale = 1.3f;
	
	//普通状态下的距离
	public static float car_normal_back = 6.6f;
	public static float car_normal_top = 2.0f;
	public static float car_normal_fov = 1.5f;
	public static float car_normal_angle = 0.15f;
	
	//加速状态下的距离
	public static float car_gas_acc_back = 18.0f;
	public static float car_gas_acc_top = 5.0f;
	
	//加速切换的速度
	public static float car_gas_acc_up_speed = 3.0f;
	public static float car_gas_acc_back_speed = 3.0f;
	public static float car_gas_acc_angle_speed = 4.0f;
	
	//平移速度
	public static float car_drift_acc = 0.4f;
	public static float car_drift_offset = 2.0f;
	
	//npc ai 相关
	public static float npc_ai_turn_control = 4.0f;
	public static float npc_ai_drift_offset = 2.0f;

	//碰撞时相关
	public static float car_speed_change_on_collision = 0.60f;
	
	/**
	 * Any exception, such as a missing key or a non-numeric value, falls back to dft. The double
	 * is narrowed to float.
	 */
	private static float getFloat(JSONObject json, String key, float dft)
	{
		float res = dft;
        try{
        	res = (float)json.getDouble(key);
        } catch (Exception e)
        {
        }
        return res;
	}
	
	/**
	 * If the string is not valid JSON, nothing changes and the input is logged. A second call
	 * applies on top of earlier values, because each fallback passed in is the current field.
	 */
	public static void init(String str)
	{
		try{
			JSONObject json = new JSONObject(str);
			// CarInfo reads car_control_offset when it is constructed, so this must run before
			// cars are built for the value to reach them.
			ConfigDebug.car_control_offset = getFloat(json, "car_control_offset", ConfigDebug.car_control_offset);
			//统一加速度
			ConfigDebug.car_acc = getFloat(json, "car_acc", ConfigDebug.car_acc);
			//转弯扭曲度
			ConfigDebug.car_turn_scale = getFloat(json, "car_turn_scale", ConfigDebug.car_turn_scale);
			//普通状态下的距离
			ConfigDebug.car_normal_back = getFloat(json, "car_normal_back", ConfigDebug.car_normal_back);
			ConfigDebug.car_normal_top = getFloat(json, "car_normal_top", ConfigDebug.car_normal_top);
			
			//加速状态下的距离
			ConfigDebug.car_gas_acc_back = getFloat(json, "car_gas_acc_back", ConfigDebug.car_gas_acc_back);
			ConfigDebug.car_gas_acc_top = getFloat(json, "car_gas_acc_top", ConfigDebug.car_gas_acc_top);
			
			// The camera fov and angle are read here along with the other values; the order of
			// these reads does not change the result.
			ConfigDebug.car_normal_fov = getFloat(json, "car_normal_fov", ConfigDebug.car_normal_fov);
			ConfigDebug.car_normal_angle = getFloat(json, "car_normal_angle", ConfigDebug.car_normal_angle);
			
			//加速切换的速度
			ConfigDebug.car_gas_acc_up_speed = getFloat(json, "car_gas_acc_up_speed", ConfigDebug.car_gas_acc_up_speed);
			ConfigDebug.car_gas_acc_back_speed = getFloat(json, "car_gas_acc_back_speed", ConfigDebug.car_gas_acc_back_speed);
			ConfigDebug.car_gas_acc_angle_speed = getFloat(json, "car_gas_acc_angle_speed", ConfigDebug.car_gas_acc_angle_speed);			
			
			//平移速度
			ConfigDebug.car_drift_acc = getFloat(json, "car_drift_acc", ConfigDebug.car_drift_acc);
			ConfigDebug.car_drift_offset = getFloat(json, "car_drift_offset", ConfigDebug.car_drift_offset);

			//npc 对手ai相关
			ConfigDebug.npc_ai_turn_control = getFloat(json, "npc_ai_turn_control", ConfigDebug.npc_ai_turn_control);
			ConfigDebug.npc_ai_drift_offset = getFloat(json, "npc_ai_drift_offset", ConfigDebug.npc_ai_drift_offset);
			

			//碰撞时速度的变化
			ConfigDebug.car_speed_change_on_collision = getFloat(json, "car_speed_change_on_collision", ConfigDebug.car_speed_change_on_collision);
			// The parsed JSON is logged at error level on success as well.
			Log.e("CongifDebug", " Config Debug ====" + json.toString());
		}
		catch (JSONException e)
		{
			Log.e("CongifDebug", "Init Error; input str is :" + str);
		}
	}
}
