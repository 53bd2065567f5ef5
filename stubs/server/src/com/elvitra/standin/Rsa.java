/*
 * Stand-in back end (stubs/server): the server's RSA key pair. The public key is handed out at
 * GET_TOKEN_KEY as Base64 of its X.509 encoding; the app encrypts request bodies with it
 * (RSA/ECB/PKCS1Padding, the JDK's "RSA"), in as many blocks as the text needs, and sends the
 * Base64 of the joined cipher blocks. This side decrypts block by block with the private key.
 */
package com.elvitra.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;

import javax.crypto.Cipher;

public final class Rsa {

    private final KeyPair pair;

    Rsa() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            pair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String publicKey() {
        return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    /** The plain text, or null when the text is no cipher text of this key. */
    public String decrypt(String base64) {
        if (base64 == null || base64.trim().isEmpty()) return null;
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(base64.trim().replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        int block = (((RSAPrivateKey) pair.getPrivate()).getModulus().bitLength() + 7) / 8;
        if (data.length == 0 || data.length % block != 0) return null;
        for (String transformation : new String[]{"RSA/ECB/PKCS1Padding", "RSA/ECB/OAEPWithSHA-1AndMGF1Padding"}) {
            try {
                Cipher cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += block) { byte[] plain = cipher.doFinal(data, i, block); out.write(plain, 0, plain.length); }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException ignored) {
                // try the next padding
            }
        }
        return null;
    }
}
