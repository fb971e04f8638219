// Stand-in for the Tencent AGSDK's notice picture cache (SDK class missing from the tree): downloads a picture notice's image into the app's files.
package com.tencent.agsdk.module.notice;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.libware.tools.T;

import java.io.File;

import org.apache.http.Header;

public class NoticePic {

	public static File getNoticePicFile(String noticeId) {
		File dir = new File(MSDKSystem.getInstance().getActivity().getFilesDir(), "notice_pics");
		dir.mkdirs();
		return new File(dir, noticeId + ".img");
	}

	public static void saveNoticePics(NoticeInfo info) {
		if (T.ckIsEmpty(info.mNoticeUrl)) {
			Logger.w("picture notice without url: " + info.mNoticeId);
			return;
		}
		final File file = getNoticePicFile(info.mNoticeId);
		MSDKSystem.getInstance().getHttpRequestManager().getAsyncHttpClient()
				.get(info.mNoticeUrl, new FileAsyncHttpResponseHandler(file) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, File response) {
						Logger.d("notice picture saved: " + response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable error,
							File response) {
						Logger.w("notice picture failed: " + statusCode + " " + error);
						file.delete();
					}
				});
	}

	public static void deleteNoticePicByNoticeId(int noticeId) {
		getNoticePicFile(String.valueOf(noticeId)).delete();
	}
}
