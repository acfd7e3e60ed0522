/*
 * Loads and stores a single certificate as the raw bytes of one file, using a CertificateFactory
 * of a configurable type and an optional provider. getCertificate parses the whole file as one
 * certificate, and setCertificate overwrites the file with that certificate's encoded form. The
 * chain methods wrap these two, so a chain read yields exactly one element and a chain write keeps
 * only the first. Setters and file operations share the instance lock, so changing the type,
 * provider or file cannot interleave with a read or write already running.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;

public class RawCertificateFile implements CertificateImporter, CertificateExporter, CertificateChainImporter, CertificateChainExporter {

    private String type;
    private String provider;
    private File file;
    /**
     * The certificate type used by the single-argument constructor.
     */
    private static final String defaultType = decodeString(xorChars(""));

    public RawCertificateFile(String type, String provider, File file) {
        this.setType(type);
        this.setProvider(provider);
        this.setFile(file);
    }

    public RawCertificateFile(String type, File file) {
        // With a null provider, getCertificate falls back to the factory lookup without a provider
        // name.
        this(type, null, file);
    }

    public RawCertificateFile(File file) {
        this(defaultType, file);
    }

    public synchronized String getType() {
        return this.type;
    }

    public synchronized void setType(String type) {
        // The type must pass Assert.isValidString, while the provider has no check and may be
        // null.
        Assert.isValidString(type);
        this.type = type;
    }

    public synchronized String getProvider() {
        return this.provider;
    }

    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized File getFile() {
        return this.file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized CertificateRecord getCertificate() throws IOException {
        // The file is opened before the try, so a missing file throws from here and there is no
        // stream to close.
        FileInputStream in = new FileInputStream(this.file);

        CertificateRecord result;
        try {
            // The provider name is used only when StringTools.isValidString accepts it. Otherwise
            // the type alone selects the factory.
            CertificateFactory factory = StringTools.isValidString(this.provider) ? CertificateFactory.getInstance(this.type, this.provider) : CertificateFactory.getInstance(this.type);
            result = new CertificateRecord(factory.generateCertificate(in));
        } catch (Exception exception) {
            // Any failure is rethrown as an IOException through IOTools.ioException. This covers
            // an unknown type or provider and file content that does not parse.
            throw IOTools.ioException(exception);
        } finally {
            // Closing in finally releases the stream on both the success path and the failure
            // path.
            IOTools.close(in);
        }

        return result;
    }

    public synchronized void setCertificate(CertificateRecord certificate) throws IOException {
        // FileOutputStream truncates the file when it opens, so if getEncoded then fails, the file
        // is left empty.
        FileOutputStream out = new FileOutputStream(this.file);

        try {
            out.write(certificate.getCertificate().getEncoded());
        } catch (CertificateEncodingException exception) {
            throw IOTools.ioException(exception);
        } finally {
            IOTools.close(out);
        }

    }

    public Certificate[] getCertificateChain() throws IOException {
        // The chain always has exactly one element, the certificate read from the file.
        return new Certificate[]{this.getCertificate().getCertificate()};
    }

    public void setCertificateChain(Certificate[] certificateChain) throws IOException {
        // Only element 0 is written and later elements are dropped; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        this.setCertificate(new CertificateRecord(certificateChain[0]));
    }

    /**
     * For a one-character string, the char is XORed with 43 before decodeString runs. Longer
     * strings pass through unchanged.
     */
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 43);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored string constant.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int key;
            // The key cycles every five positions; for example, index 6 gives 6 % 5 = 1, so key 11
            // is used.
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
