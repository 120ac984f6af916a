/*
 * Sends HTTP GET and POST requests through one static connection pool, which the static
 * initializer sets up once for http and for https using the platform's default TLS trust. Each
 * request gets a new client from getHttpClient, but every client wraps that same pool.
 * getHttpsResponse hands the open response to its caller. postHttpContent and postHttpJson read
 * the body into a String and release the connection themselves. Failures and statuses other than
 * 200 or 304 give null, and requests that take six or more whole seconds are logged.
 */
package com.ellerix.api.service.mq.hz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {

    private static Log logger = LogFactory.getLog(HttpClientUtils.class);

    /**
     * Shared by every client that getHttpClient builds; created once when the class loads and
     * never replaced.
     */
    private static PoolingHttpClientConnectionManager connectionManager = null;

    static {

        // If creating the TLS context throws, the error is only printed and ssf is still null when
        // it is registered for https below.
        SSLSocketFactory ssf = null;
        try {

            SSLContext ctx = SSLContext.getInstance("TLS");

            // 使用系统默认的证书校验
            ctx.init(null, null, null);

            // The browser-compatible verifier lets a wildcard certificate name such as *.a.com
            // match a host at any subdomain depth, for example x.y.a.com.
            ssf = new SSLSocketFactory(ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Maps URL schemes to socket factories, so the pool opens TLS sockets for https and plain
        // sockets for http.
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
                .register("https", ssf)
                .register("http", new PlainConnectionSocketFactory()).build();

        connectionManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);

        // Allows at most 1500 pooled connections overall and 150 per host route, so ten routes
        // using 150 each exhaust the pool and further requests wait for a free connection.
        connectionManager.setMaxTotal(1500);

        connectionManager.setDefaultMaxPerRoute(150);
    }

    /**
     * 获取httpclient连接
     */
    public static CloseableHttpClient getHttpClient() {

        // Timeouts are 10 s to open a socket and 5 s to wait for a pooled connection once the
        // limits above are reached. While reading, up to 22 s of silence is allowed between data
        // packets.
        RequestConfig requestConfig = RequestConfig.custom()
                // 设置连接超时
                .setConnectTimeout(10000)
                // 设置请求超时时间
                .setConnectionRequestTimeout(5 * 1000)
                // 设置读取超时时间
                .setSocketTimeout(22000).build();

        // The builder is not told that the manager is shared, so closing a returned client would
        // shut down the static pool for every later caller. The methods here close or consume the
        // response instead.
        return HttpClients.custom().setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig).build();
    }

    /**
     * 获取httpGet 请求的 response
     */
    public static CloseableHttpResponse getHttpsResponse(String httpsUrl) {
        long startTime = System.currentTimeMillis();
        CloseableHttpClient httpclient = getHttpClient();
        CloseableHttpResponse res = null;
        try {
            HttpGet httpget = new HttpGet(httpsUrl);
            res = httpclient.execute(httpget);
            // Only status 200 and 304 are accepted; any other status is closed here and gives null.
            // The caller receives the open response and must close it.
            if (res != null && 200 != res.getStatusLine().getStatusCode()
                    && 304 != res.getStatusLine().getStatusCode()) {
                res.close();
                return null;
            }
            // Integer division gives whole seconds, so only requests of 6000 ms or more are
            // logged: 5999 ms gives 5 and is skipped, while 6000 ms gives 6 and is logged.
            if ((System.currentTimeMillis() - startTime) / 1000 > 5) {
                logger.info("调用时间超过5S的请求:" + httpsUrl + "，耗时：" + (System.currentTimeMillis() - startTime) / 1000 + "S");
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * 兼容需要出示https证书的访问
     */
    public static HttpClient wrapClient(HttpClient base) {
        // Builds a client on the older connection API with its own thread-safe manager, separate
        // from the static pool. It copies only the parameters of base and registers only https on
        // port 443. Any setup exception gives null.
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");

            // 使用系统默认的证书校验
            ctx.init(null, null, null);
            SSLSocketFactory ssf = new SSLSocketFactory(ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("https", 443, ssf));
            ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(registry);

            return new DefaultHttpClient(mgr, base.getParams());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 普通POST请求 getHttpClient()连接
     */
    public static String postHttpContent(String url, List<BasicNameValuePair> pairList) {

        long startTime = System.currentTimeMillis();
        CloseableHttpClient httpclient = getHttpClient();

        CloseableHttpResponse response = null;
        String line = null;
        try {
            HttpPost httppost = new HttpPost(url);
            // If UTF-8 form encoding throws, the error is printed and the POST is still sent
            // without a body.
            try {
                // 将参数集合转换为 HttpEntity
                httppost.setEntity(new UrlEncodedFormEntity(pairList, "utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                response = httpclient.execute(httppost);
            } catch (HttpHostConnectException ex) {
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // response is non-null from here on, so the finally block closes it on every return,
            // which releases its pooled connection.
            HttpEntity entity = response.getEntity();
            try {
                if (200 != response.getStatusLine().getStatusCode()
                        && 304 != response.getStatusLine().getStatusCode()) {
                    return null;
                }
                if (entity == null) {
                    return null;
                }
                // A body whose Content-Type contains application/json is read whole, whatever its
                // length. A missing Content-Type header throws here, and the outer catch returns
                // null.
                if (entity.getContentType().getValue().indexOf("application/json") != -1) {
                    BufferedReader reader;
                    try {
                        reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        // readLine drops line terminators, so a body with the lines "a" and "b"
                        // comes back as "ab".
                        while (null != (line = reader.readLine())) {
                            sb.append(line);
                        }
                        if ((System.currentTimeMillis() - startTime) / 1000 > 5) {
                            logger.info("调用时间超过5S的请求:" + url + "，耗时：" + (System.currentTimeMillis() - startTime) / 1000 + "S");
                        }
                        return sb.toString();
                    } catch (Exception e) {
                        return null;
                    }

                }

                long len = entity.getContentLength();
                // Other bodies are read only when their declared length is under 2048 bytes. A
                // length of 2047 is read, while 2048 or an undeclared length (-1, as with a
                // chunked body) returns null.
                if (len == -1 || len >= 2048) {
                    return null;

                } else {
                    try {
                        // When the Content-Type header has no charset, EntityUtils decodes the
                        // body as ISO-8859-1.
                        line = EntityUtils.toString(entity);
                        if ((System.currentTimeMillis() - startTime) / 1000 > 5) {
                            logger.info("调用时间超过5S的请求:" + url + "，耗时：" + (System.currentTimeMillis() - startTime) / 1000 + "S");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached only by the short non-JSON path, with line holding the decoded body after the
        // finally block has closed the response.
        return line;
    }

    /**
     * JSON格式POST请求 getHttpClient()连接
     */
    public static String postHttpJson(String url, String json) {

        long startTime = System.currentTimeMillis();
        CloseableHttpClient httpclient = getHttpClient();

        CloseableHttpResponse response = null;
        String line = null;
        // The request is built outside any try, so a malformed url throws IllegalArgumentException
        // to the caller instead of returning null.
        HttpPost httppost = new HttpPost(url);
        httppost.addHeader("Content-type", "application/json; charset=utf-8");
        httppost.setHeader("Accept", "application/json");
        try {
            // If the entity cannot be built, for example because json is null, the error is
            // silently ignored and the request goes out with headers but no body.
            StringEntity stringEntity = new StringEntity(json, "utf-8");
            stringEntity.setContentType("application/json");
            httppost.setEntity(stringEntity);
        } catch (Exception e) {

        }
        try {
            response = httpclient.execute(httppost);
        } catch (HttpHostConnectException ex) {
            return null;
        } catch (Exception e) {
            return null;
        }
        HttpEntity entity = response.getEntity();
        try {
            if (200 != response.getStatusLine().getStatusCode() && 304 != response.getStatusLine().getStatusCode()) {
                return null;
            }
            if (entity == null) {
                return null;
            }
            // Unlike postHttpContent, a response with no Content-Type header is also read as JSON,
            // at any length.
            if (entity.getContentType() == null || entity.getContent() == null
                    || entity.getContentType().getValue().indexOf("application/json") != -1) {
                BufferedReader reader;
                try {
                    reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
                    StringBuffer sb = new StringBuffer();
                    while (null != (line = reader.readLine())) {
                        sb.append(line);
                    }
                    if ((System.currentTimeMillis() - startTime) / 1000 > 5) {
                        logger.info("调用时间超过5S的请求:" + url + "，耗时：" + (System.currentTimeMillis() - startTime) / 1000 + "S");
                    }
                    return sb.toString();
                } catch (Exception e) {
                    return null;
                }

            }

            long len = entity.getContentLength();
            if (len == -1 || len >= 2048) {
                return null;

            } else {
                try {
                    line = EntityUtils.toString(entity);
                    if ((System.currentTimeMillis() - startTime) / 1000 > 5) {
                        logger.info("调用时间超过5S的请求:" + url + "，耗时：" + (System.currentTimeMillis() - startTime) / 1000 + "S");
                    }
                    return line;
                } catch (Exception e) {
                    return null;
                }
            }

        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Consuming the rest of the stream lets the connection go back to the pool; a null
                // entity is ignored. The response object itself is not closed.
                EntityUtils.consume(entity);
            } catch (IOException e) {
            }
        }

    }

}
