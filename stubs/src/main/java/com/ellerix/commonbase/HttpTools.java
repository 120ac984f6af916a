// Stand-in for the maker's utility library (commonbase): HTTP posts.
package com.ellerix.commonbase;

import cn.hutool.http.ContentType;
import cn.hutool.http.HttpRequest;

public class HttpTools {

    /** Posts the body as JSON and gives the answer's body; null when the call fails. */
    public static String postJson(String url, String body) {
        try {
            return HttpRequest.post(url).contentType(ContentType.JSON.toString()).body(body).timeout(10000).execute().body();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
