// Stand-in for the maker's utility library (commonbase): file downloads and Base64 of files.
package com.ellerix.commonbase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.springframework.util.StreamUtils;

public class FileTools {

    public static byte[] downLoadFromUrl(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return StreamUtils.copyToByteArray(in);
        }
    }

    public static String encodeBase64File(File file) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }
}
