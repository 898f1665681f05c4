/*
 * Generates a new 2048-bit RSA pair and checks Rsa against the JDK. Output from encryptPwd, the
 * salt followed by the password, opens with PKCS#1 padding and the private key. doCheck accepts a
 * SHA256withRSA signature only over the exact text that was signed.
 */
package com.gs.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {

    @Test
    public void passwordOpensWithThePrivateKeyAndOnlyGoodSignaturesPass() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Rsa receives the public key as standard Base64 of its encoded form.
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        String encrypted = Rsa.encryptPwd("salt-1", "pässwörd+/", publicKey);
        // The output carries no '=' padding.
        assertFalse(encrypted.contains("="));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The URL-safe decoder refuses '+' and '/'.
        byte[] plain = cipher.doFinal(Base64.getUrlDecoder().decode(encrypted));
        // The salt is joined to the password with nothing between them, and UTF-8 keeps the
        // umlauts.
        assertEquals("salt-1pässwörd+/", new String(plain, StandardCharsets.UTF_8));

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("orders: 1,2".getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        assertTrue(Rsa.doCheck("orders: 1,2", sign, publicKey));
        // Changing one character of the text makes the same signature fail.
        assertFalse(Rsa.doCheck("orders: 1,3", sign, publicKey));
    }
}
