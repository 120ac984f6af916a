// Stand-in for the third-party HTTP platforms (push targets, e-invoice, city platforms, WeChat,
// Aliyun IoT, OSS, SMS, map): a JDK HTTP server on 127.0.0.1:${stub.platforms.port}, started with
// the application when that setting is present. Each PlatformHandler bean serves its prefix; every
// call is recorded and listed as JSON at GET /__calls.
package com.ellerix.stub.platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

/**
 * Handlers are sorted longest prefix first, so a request goes to the most specific matching
 * prefix, and that handler sees the path with the prefix removed; a path no prefix matches gets
 * 404. Every request except /__calls is recorded, with lower-cased headers and a UTF-8 body,
 * before it is dispatched. Any exception becomes a 500 carrying the exception text. An empty reply
 * or a HEAD request is sent with length -1, so no body is written.
 */
@Component
@ConditionalOnProperty("stub.platforms.port")
public class PlatformStubServer {

    private static final Logger log = LoggerFactory.getLogger(PlatformStubServer.class);

    @Value("${stub.platforms.port}")
    private int port;

    @Autowired(required = false)
    private List<PlatformHandler> handlers = new ArrayList<>();

    private final List<StubCall> calls = new CopyOnWriteArrayList<>();

    private HttpServer server;

    @PostConstruct
    public void start() throws IOException {
        handlers.sort(Comparator.comparingInt((PlatformHandler h) -> h.prefix().length()).reversed());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log.info("platform stand-in server on 127.0.0.1:{}", port);
    }

    @PreDestroy
    public void stop() {
        server.stop(0);
    }

    /** The calls so far whose full path starts with the prefix. */
    public List<StubCall> calls(String prefix) {
        return calls.stream().filter(c -> c.getFullPath().startsWith(prefix)).collect(Collectors.toList());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String fullPath = exchange.getRequestURI().getPath();
        StubReply reply;
        try (InputStream in = exchange.getRequestBody()) {
            if (fullPath.equals("/__calls")) {
                reply = StubReply.json(JSON.toJSONString(calls));
            } else {
                StubCall call = new StubCall();
                call.setMethod(exchange.getRequestMethod());
                call.setFullPath(fullPath);
                call.setQuery(exchange.getRequestURI().getRawQuery());
                exchange.getRequestHeaders().forEach((k, v) -> call.getHeaders().put(k.toLowerCase(), String.join(",", v)));
                call.setBytes(StreamUtils.copyToByteArray(in));
                call.setBody(new String(call.getBytes(), StandardCharsets.UTF_8));
                calls.add(call);
                reply = dispatch(call);
            }
        } catch (Exception e) {
            log.warn("platform stand-in failed on {}", fullPath, e);
            reply = StubReply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.getContentType());
        reply.getHeaders().forEach(exchange.getResponseHeaders()::set);
        boolean noBody = reply.getBody().length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.getStatus(), noBody ? -1 : reply.getBody().length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!noBody) {
                out.write(reply.getBody());
            }
        }
    }

    private StubReply dispatch(StubCall call) throws Exception {
        for (PlatformHandler handler : handlers) {
            if (call.getFullPath().startsWith(handler.prefix())) {
                call.setPath(call.getFullPath().substring(handler.prefix().length()));
                return handler.handle(call);
            }
        }
        return StubReply.status(404, "no platform at " + call.getFullPath());
    }
}
