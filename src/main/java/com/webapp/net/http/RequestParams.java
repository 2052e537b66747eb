/*
 * Collects query parameters and joins them, URL-encoded as UTF-8, into a query string.
 */
package com.webapp.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    /**
     * A LinkedHashMap keeps insertion order. Putting an existing key again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    //按加入顺序拼成 URL 编码的查询串
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value becomes an empty value, so "k" with null gives "k=". URLEncoder
                // turns a space into '+'.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this exception is not expected.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
