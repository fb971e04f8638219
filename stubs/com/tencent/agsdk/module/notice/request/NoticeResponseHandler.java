// Stand-in for the Tencent AGSDK's notice reply callback (SDK class missing from the tree).
package com.tencent.agsdk.module.notice.request;

public interface NoticeResponseHandler {

	void onResponse(NoticeResponse response);
}
