/*
 * Holds one achievement: id, category, text, award type and amount, and how many actions are
 * needed. It is filled either from explicit values or field by field from an XDReader record.
 */
package com.raldador.tar.data;

public class AchiData {

	public int achiID;
	public int achiType;//成就类别
	public String achiContent;//成就内容
	public byte awardType;//奖励类型
	public int awardAmount;//奖励数量
	public int achieveCount;//达成成就所需数量
	
	public AchiData(int achiID, int achiType, String achiContent, byte awardType, int achieveCount, int awardAmount)
	{
		this.achiID = achiID;
		this.achiType = achiType;
		this.achiContent = achiContent;
		this.achieveCount = achieveCount;
		this.awardType = awardType;
		this.awardAmount = awardAmount;
	}
	
	public AchiData(XDReader reader)
	{
		loadingAchis(reader);
	}
	
	/**
	 * Reads in record order: id, type, content, needed count, award type byte, award amount. The
	 * needed count comes before awardType here, while the explicit constructor takes awardType
	 * first.
	 */
	public void loadingAchis(XDReader reader)
	{
		achiID = reader.readInt();
		achiType = reader.readInt();
		achiContent = reader.readString();
		achieveCount = reader.readInt();
		awardType = reader.readByte();
		awardAmount = reader.readInt();
	}
}
