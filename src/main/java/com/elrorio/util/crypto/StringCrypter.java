package com.elrorio.util.crypto;

import com.elrorio.util.Assert;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

/**
 * Enciphers strings into Base64 text and back.
 */
public class StringCrypter
{
    private final SecretKeySpec key;
    private final String transformation;

    /**
     * Blowfish (ECB, PKCS5 padding) with the given key bytes.
     */
    public static StringCrypter createBlowfishCrypter(byte[] key)
    {
        Assert.notNull(key);
        return new StringCrypter(new SecretKeySpec(key, "Blowfish"), "Blowfish/ECB/PKCS5Padding");
    }

    public StringCrypter(SecretKeySpec key, String transformation)
    {
        Assert.notNull(key);
        Assert.isValidString(transformation);
        this.key = key;
        this.transformation = transformation;
    }

    /**
     * @return the enciphered UTF-8 bytes of the text, as Base64 (null for null)
     */
    public String encrypt(String text)
    {
        if (text == null) return null;
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @return the text whose enciphered form the Base64 text is (null for null)
     * @throws IllegalArgumentException where the text is not such a form
     */
    public String decrypt(String text)
    {
        if (text == null) return null;
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, byte[] data)
    {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
