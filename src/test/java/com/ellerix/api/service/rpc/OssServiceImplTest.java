/*
 * Round-trips the same bytes through OssService. They are written once as raw bytes and once as
 * Base64. They are then read back as a stream, as a local file and through a signed URL, and each
 * result must equal the original bytes.
 */
package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import com.ellerix.api.ApiTest;
import com.ellerix.api.OssService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StreamUtils;

class OssServiceImplTest extends ApiTest {

    @Autowired
    private OssService ossService;

    @Test
    void uploadedBytesComeBackByStreamFileAndUrl() throws Exception {
        byte[] image = "\u0089PNG fake image bytes".getBytes(StandardCharsets.ISO_8859_1);
        ossService.uploadFileStream(image, "test/oss/a.png");
        ossService.uploadBase64(Base64.getEncoder().encodeToString(image), "test/oss/b.png");

        try (InputStream in = ossService.getOSS2InputStream("test/oss/a.png")) {
            assertThat(StreamUtils.copyToByteArray(in)).isEqualTo(image);
        }
        // getOSS2File is read on the key that was uploaded as Base64, so it also checks that
        // uploadBase64 decodes before storing.
        File file = ossService.getOSS2File("test/oss/b.png");
        assertThat(Files.readAllBytes(file.toPath())).isEqualTo(image);
        String url = ossService.getImageUrl("test/oss/a.png");
        // The URL carries a Signature parameter and is opened with plain java.net.URL, with no
        // extra headers, so the signature alone must grant access.
        assertThat(url).contains("test/oss/a.png").contains("Signature=");
        try (InputStream in = new URL(url).openStream()) {
            assertThat(StreamUtils.copyToByteArray(in)).isEqualTo(image);
        }
    }
}
