/*
 * RSA helpers for signing, verifying and block-wise encryption, with keys given as Base64 text.
 * publicKey and privateKey turn that text into key objects, and doFinal splits the data into
 * blocks that fit the key. Here encryption uses the private key and decryption the public key, so
 * encryptByPrivateKey and decryptByPublicKey form the two ends of one exchange.
 */
package com.ellerix.api.common.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA：密钥为base64的PKCS#8私钥或X.509公钥，密文与签名均为base64
 */
public class RSAUtil {

    private static final String KEY_ALGORITHM = "RSA";

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * 私钥加密，明文按密钥长度分段（PKCS#1填充每段少11字节）
     */
    public static String encryptByPrivateKey(String data, String privateKey) throws Exception {
        return Base64.getEncoder().encodeToString(
                doFinal(Cipher.ENCRYPT_MODE, privateKey(privateKey), data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 私钥签名
     */
    public static String sign(String data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey(privateKey));
        // Signs the UTF-8 bytes, so verify must be given exactly the same string to succeed.
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /**
     * 公钥验签
     */
    public static boolean verify(String data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey(publicKey));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        // Base64.getDecoder throws IllegalArgumentException on malformed sign text instead of
        // returning false.
        return signature.verify(Base64.getDecoder().decode(sign));
    }

    /**
     * 公钥解密（对方私钥加密的密文）
     */
    public static String decryptByPublicKey(String data, String publicKey) throws Exception {
        return new String(doFinal(Cipher.DECRYPT_MODE, publicKey(publicKey), Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static PublicKey publicKey(String key) throws Exception {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
    }

    private static PrivateKey privateKey(String key) throws Exception {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
    }

    /**
     * 分段加解密：加密段长为模长减11，解密段长为模长
     */
    private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(mode, key);
        // A 1024-bit key gives 128 here, so encryption reads 117-byte blocks and decryption reads
        // 128-byte blocks. For example, 300 bytes of text encrypt as 117, 117 and 66 into 384
        // bytes, which decrypt as three 128-byte blocks.
        int modulusBytes = ((RSAKey) key).getModulus().bitLength() / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? modulusBytes - 11 : modulusBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
