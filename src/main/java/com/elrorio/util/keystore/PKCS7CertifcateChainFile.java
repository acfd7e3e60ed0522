package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;

/**
 * {@code PKCS7CertifcateChainFile} is an {@link CertificateChainImporter}
 * implementation that imports a single PKCS7 formatted file containing
 * an encoded certificate chain.
 */
public class PKCS7CertifcateChainFile implements CertificateChainImporter {

    /* *********************************
     * FIELDS
     * *********************************/

    private String type;
    private String provider;
    private File file;

    private static final String defaultType = xorDecode(toXorChars(""));

    /* *********************************
     * CONSTRUCTORS
     * *********************************/

    /**
     * Initializes a new instance of {@link PKCS7CertifcateChainFile}
     * for a specified {@link CertificateFactory} type and JCA/JCE provider
     * and a {@link File} resource.
     *
     * @param type the certificate factory type.
     * @param provider a JCA provider name or {@code null} for the default JCA provider.
     * @param file a PKCS7 formatted certificate chain {@link File} resource.
     */
    public PKCS7CertifcateChainFile(String type, String provider, File file) {
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    /**
     * Initializes a new instance of {@link PKCS7CertifcateChainFile}
     * with a specified {@link CertificateFactory} type and a
     * {@link File} resource.
     *
     * @param type the certificate factory type.
     * @param file a PKCS7 formatted certificate chain {@link File} resource.
     */
    public PKCS7CertifcateChainFile(String type, File file) {
        this(type, null, file);
    }

    /**
     * Initializes a new instance of {@link PKCS7CertifcateChainFile}
     * with the default certificate factory type and a
     * {@link File} resource.
     *
     * @param file a PKCS7 formatted certificate chain {@link File} resource.
     */
    public PKCS7CertifcateChainFile(File file) {
        this(defaultType, file);
    }

    /* *********************************
     * PROPERTY ACCESSORS
     * *********************************/

    /**
     * @return the {@link java.security.cert.CertificateFactory} type.
     */
    public synchronized String getType() {
        return type;
    }

    /**
     * Sets the {@link java.security.cert.CertificateFactory} type.
     *
     * @param type the {@link java.security.cert.CertificateFactory} type.
     */
    public synchronized void setType(String type) {
        Assert.isValidString(type);
        this.type = type;
    }

    /**
     * @return the {@link java.security.cert.CertificateFactory} provider.
     */
    public synchronized String getProvider() {
        return provider;
    }

    /**
     * Sets the {@link java.security.cert.CertificateFactory} provider.
     *
     * @param provider the JCA provider name or {@code null}
     *                 for the default JCA provider.
     */
    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * @return the PKCS7 {@link File} resource.
     */
    public synchronized File getFile() {
        return file;
    }

    /**
     * Sets the PKCS7 {@link File} resource.
     *
     * @param file a PKCS7 formatted certificate chain {@link File} resource.
     */
    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    /* *********************************
     * METHODS
     * *********************************/

    /**
     * Imports a PKCS7 formatted certificate chain file.
     *
     * @return the imported array of {@link Certificate} instances.
     * @throws IOException if the process fails for any reason.
     */
    @Override
    public synchronized Certificate[] getCertificateChain()
        throws IOException
    {
        FileInputStream inputStream = new FileInputStream(file);
        try {
            CertificateFactory certFactory;
            if (StringTools.isValidString(provider)) {
                certFactory = CertificateFactory.getInstance(type, provider);
            } else {
                certFactory = CertificateFactory.getInstance(type);
            }
            CertPath certPath = certFactory.generateCertPath(inputStream);
            List certificates = certPath.getCertificates();
            return (Certificate[]) certificates.toArray(new Certificate[certificates.size()]);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(inputStream);
        }
    }

    /* *********************************
     * CHAR DECODING METHODS
     * *********************************/

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int index = 0, length = chars.length;
        while (index < length) {
            char key;
            switch (index % 5) {
                case 0: key = 0x6a; break;
                case 1: key = 0x5f; break;
                case 2: key = 0x05; break;
                case 3: key = 0x7a; break;
                default: key = 0x5b;
            }
            chars[index] ^= key;
            index++;
        }
        return new String(chars).intern();
    }
}
