// Stand-in for the Tencent AGSDK's request base (SDK class missing from the tree): posts getBody() to getUrl() through the client, on the domain the config's AGSDK_URL names.
package com.tencent.agsdk.framework.request;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.framework.config.ConfigManager;
import com.tencent.agsdk.libware.net.AsyncHttpClient;
import com.tencent.agsdk.libware.tools.Logger;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

public abstract class HttpRequest {

	/** Error code when no answer came from the server (no connection, timeout). */
	public static final int NET_ERROR_NO_RESPONSE = -1;

	protected abstract String getReqValue(String name);

	protected abstract String getUrl();

	protected abstract String getClientSecret();

	protected abstract byte[] getBody();

	protected abstract void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody);

	protected abstract void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error);

	/** The server the SDK talks to: AGSDK_URL in assets/agsdkconf.ini, without a trailing "/". */
	protected String getDomain() {
		String domain = ConfigManager.readValueByKey(MSDKSystem.getInstance().getActivity(),
				ConfigManager.AGSDK_URL);
		while (domain.endsWith("/")) {
			domain = domain.substring(0, domain.length() - 1);
		}
		return domain;
	}

	protected int processNetErrorCode(int statusCode, Throwable error) {
		return statusCode > 0 ? statusCode : NET_ERROR_NO_RESPONSE;
	}

	protected String processNetErrorMsg(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		String msg = "statusCode:" + statusCode;
		if (responseBody != null) {
			msg += " body:" + new String(responseBody);
		}
		if (error != null) {
			msg += " error:" + error;
		}
		return msg;
	}

	/**
	 * The reply comes on the main looper, so NoticeTask can post from its timer thread, which has
	 * no looper of its own.
	 */
	public void execute(Context context, AsyncHttpClient client) {
		String url = getUrl();
		Logger.d("post " + url);
		client.post(context, url, new ByteArrayEntity(getBody()), "application/json",
				new AsyncHttpResponseHandler(Looper.getMainLooper()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						onRequestSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						onRequestFailure(statusCode, headers, responseBody, error);
					}
				});
	}
}
