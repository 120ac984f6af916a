/*
 * Encrypts text with an X.509 RSA public key and returns the ciphertext as text. It uses its own
 * Base64-style codec over the Shared alphabet, both to read the key and to write the result.
 */
package com.ellerix.api.common.anhui;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 功能描述：RSA公钥加密，公钥与密文为Base64（字母表见Shared）
 */
public class RSAUtils {

    /**
     * 公钥（X.509）加密，明文按模长减11字节分段，密文Base64
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(decode(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // PKCS#1 padding costs 11 bytes per block, so a 2048-bit key takes 245 plaintext bytes per
        // block: 600 bytes go in as 245, 245 and 110 and come out as three 256-byte blocks.
        int block = key.getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < bytes.length; offset += block) {
            out.write(cipher.doFinal(bytes, offset, Math.min(block, bytes.length - offset)));
        }
        return encode(out.toByteArray());
    }

    /**
     * 每3字节为4个字符，末组不足3字节时以pad补齐
     */
    private static String encode(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i += 3) {
            int n = Math.min(3, bytes.length - i);
            // Missing bytes count as zero; n input bytes fill n+1 characters and the rest are pad,
            // so a final single byte gives two characters and two pads.
            int group = (bytes[i] & 0xff) << 16 | (n > 1 ? (bytes[i + 1] & 0xff) << 8 : 0) | (n > 2 ? bytes[i + 2] & 0xff : 0);
            for (int j = 0; j < 4; j++) {
                text.append(j <= n ? Shared.chars.charAt(group >> (18 - 6 * j) & 0x3f) : Shared.pad);
            }
        }
        return text.toString();
    }

    /**
     * 跳过pad及字母表外的字符（如换行）
     */
    private static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int group = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            int value = Shared.chars.indexOf(c);
            if (c == Shared.pad || value < 0) {
                continue;
            }
            // Bits shifted out of the top of the int are never read again, because at most twelve
            // pending bits are needed before the next byte is taken.
            group = group << 6 | value;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write(group >> bits & 0xff);
            }
        }
        return out.toByteArray();
    }
}
