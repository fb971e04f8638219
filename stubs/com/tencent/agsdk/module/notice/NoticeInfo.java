// Stand-in for the Tencent AGSDK's notice record (SDK class missing from the tree): one notice as the server sends it and the cache keeps it.
package com.tencent.agsdk.module.notice;

import org.json.JSONObject;

public class NoticeInfo {

	public String mNoticeId = "";
	public String mAppId = "";
	public eMSG_NOTICETYPE mNoticeType = eMSG_NOTICETYPE.ALERT;
	// the game's place for the notice ("1", "2", …), as passed to showNotice
	public String mNoticeScene = "";
	public eMSG_CONTENTTYPE mNoticeContentType = eMSG_CONTENTTYPE.TEXT;
	public String mNoticeTitle = "";
	public String mNoticeContent = "";
	// the web page (WEB) or the picture (IMAGE)
	public String mNoticeUrl = "";
	// seconds; 0 = no end
	public long mBeginTime = 0;
	public long mEndTime = 0;
	public String mUpdateTime = "";

	public NoticeInfo() {
	}

	/**
	 * Fields of one item of the reply's "list": msgid, appid, noticeType, scene, contentType, title,
	 * content, url, beginTime, endTime.
	 */
	public void getBaseInfoFromJson(JSONObject json, String updateTime) {
		mNoticeId = json.optString("msgid", "");
		mAppId = json.optString("appid", "");
		mNoticeType = eMSG_NOTICETYPE.getEnum(json.optInt("noticeType", 0));
		mNoticeScene = json.optString("scene", "");
		mNoticeContentType = eMSG_CONTENTTYPE.getEnum(json.optInt("contentType", 0));
		mNoticeTitle = json.optString("title", "");
		mNoticeContent = json.optString("content", "");
		mNoticeUrl = json.optString("url", "");
		mBeginTime = json.optLong("beginTime", 0);
		mEndTime = json.optLong("endTime", 0);
		mUpdateTime = updateTime;
	}
}
