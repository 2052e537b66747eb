/*
 * Gson fills these fields from the JSON keys that share their names; expires_in is kept as text.
 */
package com.webapp.net.response;

public class WxTokenResponse {
    public String openid;
    public String access_token;
    public String refresh_token;
    public String expires_in;
}
