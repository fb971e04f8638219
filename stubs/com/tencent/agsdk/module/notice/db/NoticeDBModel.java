// Stand-in for the Tencent AGSDK's notice cache (SDK class missing from the tree): the notices live in an SQLite table.
package com.tencent.agsdk.module.notice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.module.notice.NoticeInfo;
import com.tencent.agsdk.module.notice.eMSG_CONTENTTYPE;
import com.tencent.agsdk.module.notice.eMSG_NOTICETYPE;

import java.util.ArrayList;
import java.util.Vector;

public class NoticeDBModel {

	private static final String DB_NAME = "agsdk_notice.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "notice";

	private static Helper sHelper = null;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (msg_id TEXT PRIMARY KEY, app_id TEXT,"
					+ " notice_type INTEGER, scene TEXT, content_type INTEGER, title TEXT,"
					+ " content TEXT, url TEXT, begin_time INTEGER, end_time INTEGER, update_time TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public NoticeDBModel() {
		synchronized (NoticeDBModel.class) {
			if (sHelper == null) {
				sHelper = new Helper(MSDKSystem.getInstance().getActivity().getApplicationContext());
			}
		}
	}

	/** Adds the notice, or replaces the one with its id. */
	public void save(NoticeInfo info) {
		ContentValues v = new ContentValues();
		v.put("msg_id", info.mNoticeId);
		v.put("app_id", info.mAppId);
		v.put("notice_type", info.mNoticeType.val());
		v.put("scene", info.mNoticeScene);
		v.put("content_type", info.mNoticeContentType.val());
		v.put("title", info.mNoticeTitle);
		v.put("content", info.mNoticeContent);
		v.put("url", info.mNoticeUrl);
		v.put("begin_time", info.mBeginTime);
		v.put("end_time", info.mEndTime);
		v.put("update_time", info.mUpdateTime);
		sHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, v,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Ids of the notices whose end is before nowSeconds, as "id, id, ". */
	public String getRedundancyNoticeListByTime(String nowSeconds) {
		Cursor c = sHelper.getReadableDatabase().query(TABLE, new String[] { "msg_id" },
				"end_time > 0 AND end_time < ?", new String[] { nowSeconds }, null, null, null);
		StringBuilder ids = new StringBuilder();
		try {
			while (c.moveToNext()) {
				ids.append(c.getString(0)).append(", ");
			}
		} finally {
			c.close();
		}
		return ids.toString();
	}

	/** Deletes the notices of a list "id, id, " and returns how many went. */
	public int deleteNoticeInDBByMsgList(String ids) {
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder marks = new StringBuilder();
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0) {
				args.add(id.trim());
				marks.append(marks.length() == 0 ? "?" : ",?");
			}
		}
		if (args.isEmpty()) {
			return 0;
		}
		return sHelper.getWritableDatabase().delete(TABLE, "msg_id IN (" + marks + ")",
				args.toArray(new String[args.size()]));
	}

	/** The notices of a type and scene that are showing at nowSeconds, oldest id first. */
	public Vector<NoticeInfo> getNoticeList(eMSG_NOTICETYPE type, String scene, long nowSeconds) {
		String now = String.valueOf(nowSeconds);
		Cursor c = sHelper.getReadableDatabase().query(TABLE, null,
				"notice_type = ? AND scene = ? AND begin_time <= ? AND (end_time = 0 OR end_time >= ?)",
				new String[] { String.valueOf(type.val()), scene, now, now }, null, null, "msg_id");
		Vector<NoticeInfo> list = new Vector<NoticeInfo>();
		try {
			while (c.moveToNext()) {
				NoticeInfo info = new NoticeInfo();
				info.mNoticeId = c.getString(c.getColumnIndexOrThrow("msg_id"));
				info.mAppId = c.getString(c.getColumnIndexOrThrow("app_id"));
				info.mNoticeType = eMSG_NOTICETYPE.getEnum(c.getInt(c.getColumnIndexOrThrow("notice_type")));
				info.mNoticeScene = c.getString(c.getColumnIndexOrThrow("scene"));
				info.mNoticeContentType = eMSG_CONTENTTYPE.getEnum(c.getInt(c.getColumnIndexOrThrow("content_type")));
				info.mNoticeTitle = c.getString(c.getColumnIndexOrThrow("title"));
				info.mNoticeContent = c.getString(c.getColumnIndexOrThrow("content"));
				info.mNoticeUrl = c.getString(c.getColumnIndexOrThrow("url"));
				info.mBeginTime = c.getLong(c.getColumnIndexOrThrow("begin_time"));
				info.mEndTime = c.getLong(c.getColumnIndexOrThrow("end_time"));
				info.mUpdateTime = c.getString(c.getColumnIndexOrThrow("update_time"));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
