// Stand-in for Aliyun OSS (path-style /{bucket}/{key}): objects put are kept in memory and served
// back, with the ETag and CRC-64 the SDK checks.
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.aliyun.oss.common.utils.BinaryUtil;
import com.aliyun.oss.common.utils.CRC64;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OssHandler implements PlatformHandler {

    @Value("${api.oss.bucket-name}")
    private String bucket;

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public String prefix() {
        return "/" + bucket;
    }

    @Override
    public StubReply handle(StubCall call) {
        String key = call.getFullPath().substring(1);
        if ("PUT".equals(call.getMethod())) {
            // The query is ignored, so a multipart part PUT overwrites the whole object here,
            // unlike OSS, which keeps the part apart.
            objects.put(key, call.getBytes());
            return withChecks(StubReply.bytes("text/plain", new byte[0]), call.getBytes());
        }
        // Every method other than PUT reads, so a DELETE returns the object and keeps it, where
        // OSS removes it.
        byte[] object = objects.get(key);
        if (object == null) {
            String error = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><RequestId>stub</RequestId></Error>";
            return new StubReply(404, "application/xml", error.getBytes(StandardCharsets.UTF_8));
        }
        return withChecks(StubReply.bytes("application/octet-stream", object), object);
    }

    /** The object under {bucket}/{key}, or null. */
    public byte[] object(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    private static StubReply withChecks(StubReply reply, byte[] object) {
        CRC64 crc = new CRC64();
        crc.update(object, object.length);
        return reply.header("ETag", "\"" + BinaryUtil.encodeMD5(object) + "\"")
                .header("x-oss-hash-crc64ecma", Long.toUnsignedString(crc.getValue()))
                .header("x-oss-request-id", "stub");
    }
}
