// Stand-in for the maker's utility library (commonbase): the raw body of a request.
package com.ellerix.commonbase;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StreamUtils;

public class HttpRequestJsonTools {

    public static String getRequestPostStr(HttpServletRequest request) throws IOException {
        String encoding = request.getCharacterEncoding();
        Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
        return StreamUtils.copyToString(request.getInputStream(), charset);
    }
}
