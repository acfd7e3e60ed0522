package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * {@code PKCS8KeyPairFile} is an {@link KeyPairImporter} and
 * {@link KeyPairExporter} implementation that imports a {@link KeyPair}
 * from and writes its private key to a single PKCS8 formatted file.
 */
public class PKCS8KeyPairFile implements KeyPairImporter, KeyPairExporter {

    /* *********************************
     * FIELDS
     * *********************************/

    private String provider;
    protected File file;

    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /* *********************************
     * CONSTRUCTORS
     * *********************************/

    /**
     * Initializes a new instance of {@link PKCS8KeyPairFile} for a
     * a specified JCA provider and a PKCS8 {@link File} resource.
     *
     * @param provider the {@link KeyFactory} JCA provider name or {@code null}
     *                for default JCA provider.
     * @param file a PKCS8 {@link File} resource.
     */
    public PKCS8KeyPairFile(String provider, File file) {
        setProvider(provider);
        setFile(file);
    }

    /**
     * Initializes a new instance of {@link PKCS8KeyPairFile} for a
     * a specified PKCS8 {@link File} resource.
     *
     * @param file a PKCS8 {@link File} resource.
     */
    public PKCS8KeyPairFile(File file) {
        this(null, file);
    }

    /* *********************************
     * PROPERTY ACCESSORS
     * *********************************/

    /**
     * @return the {@link KeyFactory} provider.
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Sets the {@link KeyFactory} provider.
     *
     * @param provider the {@link KeyFactory} JCA provider name or {@code null}
     *                 for default JCA provider.
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * @return the PKCS8 {@link File} resource.
     */
    public synchronized File getFile() {
        return file;
    }

    /**
     * Sets the PKCS8 {@link File} resource.
     *
     * @param file the PKCS8 {@link File} resource.
     */
    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    /* *********************************
     * KEY METHODS
     * *********************************/

    /**
     * Imports PKCS8 formatted {@link KeyPair} from a file.
     *
     * @return a {@link KeyPairRecord} containing the imported {@link KeyPair}.
     * @throws IOException if the restoring fails for any reason.
     */
    @Override
    public synchronized KeyPairRecord getKeyPair()
        throws IOException
    {
        byte[] encodedKey = new byte[(int)file.length()];
        FileInputStream inStream = new FileInputStream(file);
        try {
            IOTools.read(encodedKey, inStream);
            KeyPair keyPair = restoreKeyPair(encodedKey);
            if (keyPair == null) {
                throw new IOException(labels[2]);
            }
            return new KeyPairRecord(keyPair);
        } finally {
            IOTools.close(inStream);
        }
    }

    /**
     * Writes the encoded private key of a {@link KeyPairRecord} to the file.
     *
     * @param record the {@link KeyPairRecord} whose private key is written.
     * @throws IOException if the writing fails for any reason.
     */
    @Override
    public synchronized void setKeyPair(KeyPairRecord record)
        throws IOException
    {
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(record.getPrivate().getEncoded());
        } finally {
            IOTools.close(outputStream);
        }
    }

    /* *********************************
     * CRYPTO METHODS
     * *********************************/

    private KeyPair restoreKeyPair(byte[] encodedKey)
        throws IOException
    {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
            // try the first key algorithm, then fall back to the second
            KeyPair keyPair = restoreKeyPair(keySpec, labels[0]);
            if (keyPair == null) {
                keyPair = restoreKeyPair(keySpec, labels[1]);
            }
            return keyPair;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private KeyPair restoreKeyPair(KeySpec keySpec, String keyType) {
        try {
            KeyFactory keyFactory;
            if (StringTools.isValidString(provider)) {
                keyFactory = KeyFactory.getInstance(keyType, provider);
            } else {
                keyFactory = KeyFactory.getInstance(keyType);
            }
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            if (privateKey.getAlgorithm().equals(labels[0])) {
                PublicKey publicKey = restoreRSAKey((RSAPrivateKey)privateKey, keyFactory);
                return new KeyPair(publicKey, privateKey);
            } else if (privateKey.getAlgorithm().equals(labels[1])) {
                PublicKey publicKey = restoreDSAKey((DSAPrivateKey)privateKey, keyFactory);
                return new KeyPair(publicKey, privateKey);
            }
        } catch (Exception e) {
            // no-op
        }
        return null;
    }

    private PublicKey restoreRSAKey(RSAPrivateKey privateKey, KeyFactory keyFactory)
        throws Exception
    {
        RSAPrivateCrtKeySpec crtKeySpec = keyFactory.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(
            privateKey.getModulus(), crtKeySpec.getPublicExponent()
        );
        return keyFactory.generatePublic(keySpec);
    }

    private PublicKey restoreDSAKey(DSAPrivateKey privateKey, KeyFactory keyFactory)
        throws Exception
    {
        DSAParams dsaSpec = privateKey.getParams();
        BigInteger y = dsaSpec.getG().modPow(privateKey.getX(), dsaSpec.getP());
        KeySpec keySpec = new DSAPublicKeySpec(
            y, dsaSpec.getP(), dsaSpec.getQ(), dsaSpec.getG()
        );
        return keyFactory.generatePublic(keySpec);
    }

    /* *********************************
     * CHAR DECODING METHODS
     * *********************************/

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int index = 0, length = chars.length;
        while (index < length) {
            char key;
            switch (index % 5) {
                case 0: key = 0x07; break;
                case 1: key = 0x49; break;
                case 2: key = 0x2a; break;
                case 3: key = 0x6c; break;
                default: key = 0x27;
            }
            chars[index] ^= key;
            index++;
        }
        return new String(chars).intern();
    }
}
