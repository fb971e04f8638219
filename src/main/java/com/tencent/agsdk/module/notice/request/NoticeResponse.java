/*
 * Parses the notice server reply and applies it to local storage. parseJson reads ret, msg and
 * error_code, and it runs processNoticeMsgRsp only when ret is 0. That step decodes the notices
 * and invalid ids into the fields and saves each notice through NoticeDBModel, storing pictures
 * first for image notices. It then deletes notices whose lifetime has ended, and finally deletes
 * the invalid ids. Each database step creates its own NoticeDBModel.
 */
package com.tencent.agsdk.module.notice.request;

import com.tencent.agsdk.framework.request.Response;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.libware.tools.T;
import com.tencent.agsdk.module.notice.NoticeInfo;
import com.tencent.agsdk.module.notice.NoticePic;
import com.tencent.agsdk.module.notice.db.NoticeDBModel;
import com.tencent.agsdk.module.notice.eMSG_CONTENTTYPE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告请求的回包，解析并保存公告消息
 */
public class NoticeResponse extends Response
{
	// 用户保存，最后一次从服务器更新公告成功的时间
	public String mUpdateTime = "";			
	// 用户保存，无效公告的唯一标识符
	public String invalidMsgIdList = "";	
	// Notice info List.
	public ArrayList<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();

	/**
	 * 根据json，解析NoticeRsp对象。
	 * @param json
	 */
	public void parseJson(JSONObject json)
	{
		// A missing ret, msg or error_code throws, and the catch turns it into ret -2 and
		// error_code -10044 with no notice processing.
		try {
			//获取返回码
			this.ret = json.getInt("ret");
			//获取返回码说明
			this.msg = json.getString("msg");
			// 获取异常code
			this.error_code = json.getInt("error_code");
			
			if(this.ret == 0)
			{
				processNoticeMsgRsp(json);
			}
			else
			{
				Logger.w(json.toString());
			}
		} 
		catch (JSONException e) 
		{
			Logger.d("LogoutResponse JSONException : " + json.toString());
			
			this.ret = -2;
			this.error_code = -10044;
			this.msg = "LogoutResponse JsonException:" + e.getMessage();
		}
		
	}
	
	/************************************************************************************
	 *  内部处理逻辑 	                                                                    *
	 * *********************************************************************************/
	
	/**
	 * 处理收到的公告回包：解析公告，保存到数据库，并清理过期和无效的公告
	 * @param json
	 */
	public void processNoticeMsgRsp(JSONObject json)
	{
		// Order matters: decoding must fill noticeList and invalidMsgIdList before they are saved
		// or deleted, and the invalid ids are deleted last, after this reply's notices are stored.
		decodeNoticeJson(json);
		saveNotice(noticeList);		//保存公告
		delRedundancyNotice();		//清理已过生命周期的公告
		deleteNoticeByMsgList(invalidMsgIdList);
	}	
	
	/**
	 * 保存notice 与图片数据
	 * @param msgList
	 */
	private void saveNotice(ArrayList<NoticeInfo> msgList)
	{
		if(msgList != null && !msgList.isEmpty())
		{
			for(NoticeInfo msg : msgList)
			{
				addOneNotice(msg);
			}
		}
	}
	
	/**
	 * 新增一条公告
	 * @param message
	 */
	private void addOneNotice(NoticeInfo message)
	{
		// Pictures are stored only for image notices; every notice is saved to the database either
		// way.
		if(eMSG_CONTENTTYPE.IMAGE == message.mNoticeContentType)
		{
			//保存公告图片
			NoticePic.saveNoticePics(message);
		}
		
		//入库 
		NoticeDBModel mdb = new NoticeDBModel();
		mdb.save(message);
	}
	
	/************************************************************************************
	 * 内部方法
	 * *********************************************************************************/
	/**
	 * 解析公告json回包。
	 * 读取的字段: "ret"（必须存在）, "sendTime", "appid",
	 * "invalidMsgid"（无效公告列表，每项含"invalidMsgid"）,
	 * "list"（公告列表，含"noticeType"的项才会被解析）
	 * @param noticeJson 回包json
	 */
	public void decodeNoticeJson(JSONObject noticeJson)
	{
	
		if(noticeJson == null)
		{
			Logger.w("noticeJson or noticeMsg is null!");
			return;
		}
		
		try {
		
			//检查是否返回
			if(!noticeJson.has("ret"))
			{
				Logger.e("ret lost in the response!");
				return;
			}	
			
			//最后一次从服务器更新公告成功的时间。
			String updateTime = "";
			// sendTime is optional; when it is absent, notices are built with an empty update
			// time.
			if(noticeJson.has("sendTime"))
			{
				updateTime = noticeJson.getString("sendTime");
			}
			else
			{
				Logger.e("mUpdateTime lost in the response!");
			}
			// 解析请求参数中的appid
			String requestAppid = "";
			if (noticeJson.has("appid")) 
			{
				requestAppid = noticeJson.getString("appid");
			}
			else
			{
				Logger.e("appid lost in the response!");
			}
			Logger.d("requestAppid:" + requestAppid + ";updateTime:" + updateTime);
			
			// 解析无效公告列表
			if (noticeJson.has("invalidMsgid")) 
			{
				// Each entry's pictures are removed as the entry is read, while its database row
				// is removed later through invalidMsgIdList.
				JSONArray infoJarray = noticeJson.getJSONArray(("invalidMsgid"));
				for (int i = 0; i < infoJarray.length(); i++) 
				{
					JSONObject infoJson = infoJarray.getJSONObject(i);
					if(infoJson.has("invalidMsgid"))
					{
						// 获取到需要删除的公告的id
						String invalidMsgid = infoJson.getString("invalidMsgid");
						// 删除该公告的图片.
						NoticePic.deleteNoticePicByNoticeId(Integer.parseInt(invalidMsgid));
						// 保存需要删除的公告
						invalidMsgIdList += invalidMsgid + ", ";
					}
				}
				
				// The list is a string with ", " after every id, e.g. ids 5 and 7 give "5, 7, ";
				// this string is what deleteNoticeByMsgList passes to NoticeDBModel.
				Logger.d("invalidMsgIdList:" + invalidMsgIdList);
			} 
			else
			{
				Logger.d("notice response INVALID_LIST is empty");
			}
			
			//解析公告列表
			if (noticeJson.has("list")) 
			{
				JSONArray infoJarray = noticeJson.getJSONArray(("list"));
				for (int i = 0; i < infoJarray.length(); i++) 
				{
					JSONObject infoJson = infoJarray.getJSONObject(i);
					// Entries without noticeType are skipped without logging.
					if(infoJson.has("noticeType"))
					{
						NoticeInfo notice = new NoticeInfo();
						notice.getBaseInfoFromJson(infoJson, updateTime);
						// 公告没有自己的appid时，使用回包中的appid
						if (T.ckIsEmpty(notice.mAppId)) 
						{
							// Falls back to the reply's appid, which is itself empty if the reply
							// had none.
							notice.mAppId = requestAppid;
							Logger.w("notice do not have its own appid");
						}
						// 将notice加入到list中
						noticeList.add(notice);
						Logger.d("add a notice to list. msg_id:" + notice.mNoticeId + ",msg_type: " + 
								notice.mNoticeType+",contentType:" + notice.mNoticeContentType);
					}				
				}
			}
			else
			{
				Logger.d("notice response NOTICE_MSG is empty");
			}
		}
		catch (JSONException e)
		{
			// A failure part way through keeps any ids and notices already added, so
			// processNoticeMsgRsp still saves and deletes those.
			Logger.e("decodeNoticeJson JSONException");
			e.printStackTrace();
		}
	}
	
	/**
	 * 从notice数据表中清理已过生命周期的公告
	 */
	public void delRedundancyNotice()
	{		
		//当前时间
		String currentTime = String.valueOf(System.currentTimeMillis()/1000);
		//从数据库中删除持久化时间过了的公告
		if(T.ckIsEmpty(currentTime))
		{
			Logger.w("currentTime is null");
			return;
		}
		
		// The current time in whole seconds (milliseconds divided by 1000) is the cutoff given to
		// the database model, and its result is passed straight to deleteNoticeByMsgList.
		NoticeDBModel mdb = new NoticeDBModel();
		String needDeletedMsg = mdb.getRedundancyNoticeListByTime(currentTime);
		deleteNoticeByMsgList(needDeletedMsg);
	}	
	
	private void deleteNoticeByMsgList(String needDeletedMsg)
	{
		
		if(T.ckIsEmpty(needDeletedMsg))
		{
			Logger.d("msgList is null");
			return;
		}
		
		NoticeDBModel mdb = new NoticeDBModel();
		// The count of deleted rows is only logged and is not returned to the caller.
		int tempNum = mdb.deleteNoticeInDBByMsgList(needDeletedMsg);
		Logger.d("Num of notice has been deleted：" + tempNum);
	}
}
