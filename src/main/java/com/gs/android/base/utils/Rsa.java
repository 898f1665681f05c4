package com.gs.android.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (Base64 of the X.509 SubjectPublicKeyInfo): password transport
 * and the check of the server's signatures.
 */
public class Rsa {

    /**
     * Encrypts hash + pwd (RSA/ECB/PKCS1Padding). The result is URL-safe Base64 without padding
     * or line breaks, so it can be sent as a form value as is.
     *
     * @return the encrypted text, or null when the key is not usable
     */
    public static String encryptPwd(String hash, String pwd, String rsaKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey(rsaKey));
            // PKCS#1 v1.5 allows at most the key size in bytes minus 11 bytes: 245 for a 2048-bit
            // key. Longer hash + pwd text throws and gives null.
            byte[] encrypted = cipher.doFinal((hash + pwd).getBytes(StandardCharsets.UTF_8));
            // URL_SAFE writes '-' and '_' in place of '+' and '/'.
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            // A bad key, text that is too long, or null input all give null.
            LogUtils.e("Rsa", "encryptPwd failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Checks a SHA256withRSA signature (standard Base64) over the UTF-8 content.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey(publicKey));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // sign is decoded from standard Base64, unlike encryptPwd's URL-safe output. Invalid
            // Base64 or null content end in false.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.e("Rsa", "doCheck failed: " + e.getMessage());
            return false;
        }
    }

    private static PublicKey publicKey(String key) throws Exception {
        // The key text is decoded as standard Base64 and then read as DER.
        byte[] der = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
