// Stand-in for the third-party HTTP platforms: the RSA side of the platforms that decrypt and verify
// what the pushes encrypt (keys as base64 PKCS#8 / X.509, PKCS#1 padding in blocks of the modulus).
package com.ellerix.stub.platform;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public final class StubRsa {

    private StubRsa() {
    }

    public static PrivateKey privateKey(String pkcs8) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pkcs8)));
    }

    /** The public half of a private key. */
    public static PublicKey publicKeyOf(String pkcs8) throws Exception {
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) privateKey(pkcs8);
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
    }

    /** Decrypts base64 text made of blocks as long as the modulus. */
    public static byte[] decrypt(Key key, String base64) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int block = ((RSAKey) key).getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
