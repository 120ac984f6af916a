/*
 * Writes bytes to the file name in directory path through Hutool and returns the written File.
 */
package com.ellerix.api.common.utils;

import cn.hutool.core.io.FileUtil;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtis {

    /**
     * 字节写成文件 path/name（目录不存在时创建）
     */
    public static File getFileByBytes(byte[] bytes, String path, String name) {
        return FileUtil.writeBytes(bytes, new File(path, name));
    }
}
