/*
 * Sends the collected notice parameters to the notice endpoint and turns the HTTP outcome into a
 * NoticeResponse. The inherited HttpRequest uses getUrl, getClientSecret and getBody to build the
 * request, then calls onRequestSuccess or onRequestFailure. Both callbacks hand the result to the
 * NoticeResponseHandler when one was given. The URL carries a signature built from the app key and
 * a millisecond timestamp, and the body is the NoticeParams fields as JSON.
 */
package com.tencent.agsdk.module.notice.request;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.framework.request.HttpRequest;
import com.tencent.agsdk.libware.tools.HexUtil;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.libware.tools.SafeJSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeRequest extends HttpRequest 
{
    public static final String NOTICE_ACTION = "/notice/gather_data/";
	
	private NoticeParams mNoticeParams = null;
	private NoticeResponseHandler mHandler = null;

	/**
	 * Both arguments are stored as given; with a null handler, results are only logged.
	 */
	public NoticeRequest(NoticeParams params, NoticeResponseHandler handler)
	{
		mNoticeParams = params;
		mHandler = handler;
	};
	
	/**
	 * Returns null for every name because this request builds its whole body in getBody instead.
	 */
	@Override
	protected String getReqValue(String name) 
	{
		// No request need but implement this
		return null;
	}

	/**
	 * 获取完整url地址
	 * 
	 * @return 目标url地址
	 */
	@Override
	protected String getUrl()
	{
		// If MD5 is unavailable, the catch leaves this bare domain-plus-action URL, with no query
		// string, as the result.
		String targetUrl = getDomain() + NOTICE_ACTION;
		try 
		{

			// timestamp
			String timeStamp = "" + System.currentTimeMillis();
			
			// sig
			MessageDigest digest = MessageDigest.getInstance("MD5");
			String appId = MSDKSystem.getInstance().getAppId();
			String originalSig = null;
			originalSig = getClientSecret();

			// The signature input is the app key followed by the timestamp, e.g. key "abc" and
			// timestamp "123" are hashed as "abc123"; the same timeStamp string is also placed in
			// the query.
			originalSig += timeStamp;
			digest.update(originalSig.getBytes());

			byte sigByte[] = digest.digest();
			// The 16-byte MD5 digest becomes 32 lowercase hex characters; Locale.CHINA only fixes
			// the case-mapping rules.
			String sig = HexUtil.bytes2HexStr(sigByte).toLowerCase(Locale.CHINA);

			// URL build
			targetUrl += "?appid=" + appId;
			targetUrl += "&timestamp=" + timeStamp;
			targetUrl += "&sig=" + sig;
			targetUrl += "&encode=1";

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		Logger.d("url: " + targetUrl);

		return targetUrl;
	}
	
	/**
	 * 获取Client Secret
	 * 
	 * @return AppId对应的Client Secret
	 */
	@Override
	protected String getClientSecret() 
	{
		return MSDKSystem.getInstance().getAppKey();
	}

	/**
	 * 获取请求包体
	 * 
	 * @return 包体字节数组
	 */
	@Override
	protected byte[] getBody() 
	{
		// These keys are the names the server receives; if a put fails, the fields added before it
		// are still sent.
		JSONObject json = new JSONObject();

		try {
			
			json.put("appid", mNoticeParams.mAppId);
			json.put("matid", mNoticeParams.mMatid);
			json.put("openid", mNoticeParams.mOpenId);
			json.put("os", mNoticeParams.mOs);
			json.put("osVersion", mNoticeParams.mOsVersion);
			json.put("tradeMark", mNoticeParams.mTradeMark);
			json.put("resolution", mNoticeParams.mResolution);
			json.put("apn", mNoticeParams.mApn);
			json.put("msdkVersion", mNoticeParams.mMsdkVersion);
			json.put("protocolVer", mNoticeParams.mProtocolVer);
			json.put("lastTime", mNoticeParams.mLastTime);
			json.put("noticeVersion", mNoticeParams.mNoticeVersion);
			json.put("screenDir", mNoticeParams.mScreenDir);
			json.put("screenDpi", mNoticeParams.mScreenDpi);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Logger.d(json.toString());
		
		// String.getBytes encodes with the platform default charset.
		return json.toString().getBytes();
	}

	/**
	 * 请求成功
	 * 
	 * @param statusCode
	 *            http请求状态码
	 * @param headers
	 *            http头
	 * @param responseBody
	 *            请求回复包体
	 */
	@Override
	protected void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody) 
	{
		NoticeResponse noticeRsp = new NoticeResponse();

		// An empty or missing body is reported as ret -2 and error_code -10043, with the HTTP
		// status kept in msg.
		if (null == responseBody || 0 == responseBody.length) 
		{
			noticeRsp.ret = -2;
			noticeRsp.error_code = -10043;
			noticeRsp.msg = "notice msg body is null, statusCode:" + statusCode;
		} 
		else 
		{
			String netContent = new String(responseBody);
			Logger.d("netContent=>" + netContent);

			try 
			{
				// parseJson catches its own JSONException, so the catch below only handles the
				// SafeJSONObject constructor failing on the text (-10044).
				JSONObject jsonObj = new SafeJSONObject(netContent);
				noticeRsp.parseJson(jsonObj);
			} 
			catch (JSONException e) 
			{
				Logger.d("notice JSONException json: " + netContent);
				noticeRsp.ret = -2;
				noticeRsp.error_code = -10044;
				noticeRsp.msg = "notice JsonException:" + e.getMessage()
						+ " statusCode:" + statusCode;
			}
		}

		Logger.d(noticeRsp.toString());
		
		// The handler receives a response on every success path, including empty or unparsable
		// bodies.
		if (null != mHandler) 
		{
			mHandler.onResponse(noticeRsp);
		}
		
	}

	/**
	 * 请求失败
	 * 
	 * @param statusCode
	 *            http请求状态码
	 * @param headers
	 *            http头
	 * @param responseBody
	 *            请求返回包体
	 * @param error
	 *            异常
	 */
	@Override
	protected void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) 
	{
		// Failures always use ret -2; the code and message come from the inherited helpers, which
		// take the status, headers, body and error.
		NoticeResponse noticeRsp = new NoticeResponse();
		
		noticeRsp.ret = -2;
		noticeRsp.error_code = processNetErrorCode(statusCode, error);
		noticeRsp.msg = processNetErrorMsg(statusCode, headers, responseBody, error);
		
		Logger.d(noticeRsp.toString());

		if (null != mHandler) 
		{
			mHandler.onResponse(noticeRsp);
		}

	}

	
}
