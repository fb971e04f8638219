/*
 * Holds a return code, error code and message; toString joins them in query style, e.g.
 * ret=0&error_code=0&msg=null for the no-arg instance.
 */
package com.tencent.agsdk.framework.request;

public class Response {

    public int ret;
    public int error_code;
    public String msg;

    public Response() {
    }

    public Response(int ret, int error_code, String msg) {
        this.ret = ret;
        this.error_code = error_code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        String s = "ret=" + ret;
        String s1 = "&error_code=" + error_code;
        String s2 = "&msg=" + msg;
        return s + s1 + s2;
    }

}
