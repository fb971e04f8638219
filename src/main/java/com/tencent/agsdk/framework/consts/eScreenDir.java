/*
 * Orientation setting with codes 0 sensor, 1 portrait and 2 landscape, built from a stored int, an
 * ActivityInfo or a Configuration.
 */
package com.tencent.agsdk.framework.consts;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.tencent.agsdk.libware.tools.Logger;

public enum eScreenDir {

	SENSOR(0),
	PORTRAIT(1),
	LANDSCAPE(2),
	;
	
	private eScreenDir(int val) {
		value = val;
	}
	int value = 0;
	
	/**
	 * Inverse of val(); any code outside 0 to 2 is logged and falls back to SENSOR.
	 */
	public static eScreenDir getEnum(int i) {
		eScreenDir type = SENSOR;
		switch(i) {
		case 0:
			type = SENSOR;
			break;
		case 1:
			type = PORTRAIT;
			break;
		case 2:
			type = LANDSCAPE;
			break;
		default:
			Logger.w("bad screen dir :"+i);
			type = SENSOR;
			break;
		}
		return type;
	}
	
	public int val() {
		return value;
	}
	/**
	 * Uses Android's screenOrientation codes, where 0 is landscape and 1 is portrait, so 0 maps
	 * differently here than in getEnum(int); every other value gives SENSOR.
	 */
	public static eScreenDir getEnum(ActivityInfo tempActivityInfo) {
		eScreenDir type = SENSOR;
		if(tempActivityInfo.screenOrientation == 0){
			type = LANDSCAPE;
		}else if(tempActivityInfo.screenOrientation == 1){
			type = PORTRAIT;
		}else {
			type = SENSOR;
		}
		return type;
	}
	/**
	 * Configuration orientation 2 is landscape and 1 is portrait; any other value gives SENSOR.
	 */
	public static eScreenDir getEnum(Configuration tempConfiguration) {
		eScreenDir type = SENSOR;
		if(tempConfiguration.orientation == 2){
			type = LANDSCAPE;
		}else if(tempConfiguration.orientation == 1){
			type = PORTRAIT;
		}else {
			type = SENSOR;
		}
		return type;
	}
}
