/*
 * Declares object-storage operations for writing content from Base64 text, byte arrays, files or
 * input streams, and for reading stored objects back as URLs, streams or local files. Every
 * operation comes in a pair, and the longer form of each pair takes an explicit bucket name.
 */
package com.ellerix.api;

import java.io.File;
import java.io.InputStream;

/**
 * oss服务器
 *
 */
public interface OssService {
    /**
     * The two-argument form names no bucket, so the implementation picks which one to use.
     */
    void uploadBase64(String base64String, String fullFileName);
    
    void uploadBase64(String base64String, String fullFileName, String bucketName);
    
    String getImageUrl(String fileUrl);
    
	String getImageUrl(String fileUrl,String bucketName);
    
    InputStream getOSS2InputStream(String objectName);
    
    InputStream getOSS2InputStream(String objectName,String bucketName);
    
    void uploadFileStream(byte[] fileStream, String fullFileName);
    
    void uploadFileStream(byte[] fileStream, String fullFileName, String bucketName);
    
    void uploadFile(File file, String fullFileName);
    
    void uploadFile(File file, String fullFileName,String bucketName);
    
    File getOSS2File(String objectName);
    
    File getOSS2File(String objectName,String bucketName);
    
    void uploadFile(InputStream inputStream, String fullFileName);
    
    void uploadFile(InputStream inputStream, String fullFileName, String bucketName);
}
