/*
 * Wraps one OSS client, created after injection and shut down when the bean is destroyed. Each
 * two-argument method fills in the default bucket from OssConfig and passes on to the
 * three-argument form; Base64 text and byte arrays both end in the InputStream upload. Reads hand
 * back a presigned URL, a content stream or a temporary file.
 */
package com.ellerix.api.service.rpc;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.GetObjectRequest;
import com.ellerix.api.OssService;
import com.ellerix.api.common.config.OssConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * oss服务器：未指定桶时用配置的默认桶
 */
@Service
public class OssServiceImpl implements OssService {

    /**
     * 访问地址有效期：1小时
     */
    private static final long URL_EXPIRE_MILLIS = 3600 * 1000L;

    @Autowired
    private OssConfig ossConfig;

    private OSS ossClient;

    @PostConstruct
    public void init() {
        // The endpoint and key pair are read only once, so later config changes take effect only
        // after a restart.
        ossClient = new OSSClientBuilder().build(ossConfig.getEndpoint(), ossConfig.getAccessKeyId(), ossConfig.getAccessKeySecret());
    }

    @PreDestroy
    public void destroy() {
        // Shutting down releases the client's connections and threads.
        ossClient.shutdown();
    }

    @Override
    public void uploadBase64(String base64String, String fullFileName) {
        uploadBase64(base64String, fullFileName, ossConfig.getBucketName());
    }

    @Override
    public void uploadBase64(String base64String, String fullFileName, String bucketName) {
        // Plain Base64 decoding: text with a data-URI prefix or with line breaks makes decode
        // throw IllegalArgumentException.
        uploadFileStream(Base64.getDecoder().decode(base64String), fullFileName, bucketName);
    }

    @Override
    public String getImageUrl(String fileUrl) {
        return getImageUrl(fileUrl, ossConfig.getBucketName());
    }

    @Override
    public String getImageUrl(String fileUrl, String bucketName) {
        if (fileUrl == null || fileUrl.isEmpty()) {
            return null;
        }
        // Signing is done locally, and the link expires one hour after this call: one made at
        // 10:00 stops working at 11:00.
        URL url = ossClient.generatePresignedUrl(bucketName, fileUrl, new Date(System.currentTimeMillis() + URL_EXPIRE_MILLIS));
        return url.toString();
    }

    @Override
    public InputStream getOSS2InputStream(String objectName) {
        return getOSS2InputStream(objectName, ossConfig.getBucketName());
    }

    @Override
    public InputStream getOSS2InputStream(String objectName, String bucketName) {
        // The returned stream holds an open connection, which the caller owns and must close.
        return ossClient.getObject(bucketName, objectName).getObjectContent();
    }

    @Override
    public void uploadFileStream(byte[] fileStream, String fullFileName) {
        uploadFileStream(fileStream, fullFileName, ossConfig.getBucketName());
    }

    @Override
    public void uploadFileStream(byte[] fileStream, String fullFileName, String bucketName) {
        // The array is wrapped, not copied, so changing it during the upload changes what is sent.
        uploadFile(new ByteArrayInputStream(fileStream), fullFileName, bucketName);
    }

    @Override
    public void uploadFile(File file, String fullFileName) {
        uploadFile(file, fullFileName, ossConfig.getBucketName());
    }

    @Override
    public void uploadFile(File file, String fullFileName, String bucketName) {
        ossClient.putObject(bucketName, fullFileName, file);
    }

    @Override
    public File getOSS2File(String objectName) {
        return getOSS2File(objectName, ossConfig.getBucketName());
    }

    /**
     * 下载到临时文件
     */
    @Override
    public File getOSS2File(String objectName, String bucketName) {
        // Keeps the part after the last slash: for a/b/c.jpg the name is c.jpg, and a key without
        // a slash is used whole, since lastIndexOf gives -1.
        String name = objectName.substring(objectName.lastIndexOf('/') + 1);
        // The nanoTime prefix keeps repeated downloads of the same name from overwriting each
        // other; nothing here deletes the file, so the caller must remove it.
        File file = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + "_" + name);
        ossClient.getObject(new GetObjectRequest(bucketName, objectName), file);
        return file;
    }

    @Override
    public void uploadFile(InputStream inputStream, String fullFileName) {
        uploadFile(inputStream, fullFileName, ossConfig.getBucketName());
    }

    @Override
    public void uploadFile(InputStream inputStream, String fullFileName, String bucketName) {
        ossClient.putObject(bucketName, fullFileName, inputStream);
    }
}
