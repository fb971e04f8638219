/*
 * Holds one asynchronous HTTP client and hands it, with the context, to each HttpRequest that is
 * posted.
 */
package com.tencent.agsdk.framework.request;

import android.content.Context;

import com.tencent.agsdk.libware.net.AsyncHttpClient;

import org.apache.http.params.HttpProtocolParams;

public class HttpRequestManager {
    private Context mContext;

    public void init() {

    }

    /**
     * Replaces the static client shared by all instances, so a new manager swaps the client for
     * every caller. Timeout is 15 s, and Expect: 100-continue is off, so POST bodies are sent
     * without waiting for an interim reply.
     */
    public HttpRequestManager(Context context) {
        mContext = context;
        mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.setTimeout(DEFAULT_TIME_OUT);
        HttpProtocolParams.setUseExpectContinue(mAsyncHttpClient.getHttpClient().getParams(), false);
    }

    public AsyncHttpClient getAsyncHttpClient() {
        return mAsyncHttpClient;
    }

    public void postRequest(HttpRequest request) {
        request.execute(mContext, mAsyncHttpClient);
    }

    private static final int DEFAULT_TIME_OUT = 15 * 1000;
    /**
     * Static, so every manager and every getAsyncHttpClient caller sees the client built by the
     * latest constructor.
     */
    private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
}
