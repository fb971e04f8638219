// Stand-in for the Tencent AGSDK's HTTP client (SDK class missing from the tree): hands everything on to loopj's android-async-http client.
package com.tencent.agsdk.libware.net;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
	}
}
