/*
 * A lazily created singleton that loads first-name and last-name pairs from the name data file.
 * getNameInfo returns one pair by index.
 */
package com.raldador.tar.data;

import com.raldador.tools.Debug;

import java.util.ArrayList;

public class NameConfig {
	public static NameConfig instance = null; 
	
	public ArrayList<NameInfo> nameInfos;
	public NameConfig()
	{
		XDReader reader = XDReader.create("data/name_data.xd");
		if(reader == null)
		{
			Debug.loge("NameConfig", "reader is null!!");
		}
		int len = reader.getRecordCount();
		// The list capacity is sized from the record count, and one NameInfo is read per record.
		this.nameInfos = new ArrayList<NameInfo>(len);
		for(int i = 0; i < len; i++)
		{
			NameInfo ti = new NameInfo(reader);
			nameInfos.add(ti);
		}
		reader.close();
	}
	
	public static NameConfig instance(){
		if (instance == null) {
			instance = new NameConfig();
		}
		return instance;
	}
	
	public NameInfo getNameInfo(int i)
	{
		// Out of range, it logs and returns null instead of throwing; with 10 entries, i = 10
		// returns null.
		if(i<0 || i>=nameInfos.size())
		{
			Debug.logd("NameConfig", "getNameInfo,index is wrong!!!,id:"+i);
			return null;
		}
		return nameInfos.get(i);
	}
	
	public class NameInfo
	{
		public String firstName;
		public String lastName;
		/**
		 * Each record is two strings, first name then last name.
		 */
		public NameInfo(XDReader reader)
		{
			firstName = reader.readString();
			lastName = reader.readString();
		}
	}
}
