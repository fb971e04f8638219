/*
 * Loads the achievement records from data/achievement_data.xd into a list on the first call to
 * instance(). It reads the record count, then builds one AchiData per record from the same reader.
 * It also reports how many records and achievement types there are.
 */
package com.raldador.tar.data;

import java.util.ArrayList;

public class AchiConfig {
	public static AchiConfig instance = null;
	
	public ArrayList<AchiData> achiDatas = null;
	
	private AchiConfig()
	{
		XDReader reader = XDReader.create("data/achievement_data.xd");
		// If the reader can't be created, achiDatas stays null and getCount() returns 0.
		if (null == reader)
		{
			return;
		}
		int num = reader.getRecordCount();
		achiDatas = new ArrayList<AchiData>();
		for (int i = 0; i < num; i++)
		{
			AchiData data = new AchiData(reader);
			achiDatas.add(data);
		}
		reader.close();
	}
	
	public static AchiConfig instance()
	{
		if (instance == null)
		{
			instance = new AchiConfig();
		}
		return instance;
	}

	public int getCount() {
		return ( achiDatas == null) ? 0 : achiDatas.size();
	}
	
	/**
	 * Takes the type of the last record plus one, so types must start at 0 and rise through the
	 * list. A last achiType of 4 gives 5. Needs at least one loaded record.
	 */
	public int getTypeCount()
	{
		//成就类型一定是递增的，最后一个就是总类数
		return achiDatas.get(getCount() - 1).achiType + 1;
	}
}
