/*
 * Reads and writes a certificate chain stored as a text file. Reading hands the whole file to a
 * CertificateFactory of the configured type, from the named provider when one is set, and returns
 * every certificate it parses in order. Writing emits each certificate as a header line, its
 * Base64 encoding from Base64Format and a footer line, overwriting the file. Accessors and both
 * operations are synchronized on the instance, so a change of type, provider or file cannot happen
 * midway through a read or write.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

public class PEMCertificateChainFile implements CertificateChainImporter, CertificateChainExporter {

    /**
     * Factory type; it must pass Assert.isValidString.
     */
    private String type;
    /**
     * May be null, which selects the default provider lookup.
     */
    private String provider;
    private File file;

    public PEMCertificateChainFile(String type, String provider, File file){
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    public PEMCertificateChainFile(String type, File file){
        this(type, null, file);
    }

    /**
     * Uses strings[2] as the default factory type.
     */
    public PEMCertificateChainFile(File file){
        this(strings[2], file);
    }

    public synchronized String getType(){
        return type;
    }

    public synchronized void setType(String type){
        Assert.isValidString(type);
        this.type = type;
    }

    public synchronized String getProvider(){
        return provider;
    }

    public synchronized void setProvider(String provider){
        this.provider = provider;
    }

    public synchronized File getFile(){
        return file;
    }

    public synchronized void setFile(File file){
        Assert.notNull(file);
        this.file = file;
    }

    /**
     * Opens the file before the try, so a missing file throws FileNotFoundException directly
     * instead of going through IOTools.ioException.
     */
    public synchronized Certificate[] getCertificateChain() throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            CertificateFactory certFactory = null;
            if (StringTools.isValidString(provider))
                certFactory = CertificateFactory.getInstance(type, provider);
            else
                certFactory = CertificateFactory.getInstance(type);
            // Parses every certificate in the stream, not just the first one.
            Collection collection = certFactory.generateCertificates(bufferedInputStream);
            // The typed array argument makes toArray return a Certificate[] that can be cast.
            return (Certificate[])collection.toArray(new Certificate[collection.size()]);
        } catch(Exception e) {
            // Factory lookup and parse failures leave the method as IOException.
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(bufferedInputStream);
        }
    }

    /**
     * Overwrites the file with one header, Base64 body and footer group per certificate, in array
     * order.
     */
    public synchronized void setCertificateChain(Certificate[] certificateChain) throws IOException {
        boolean stop = KeyPairRecord.stopAfterFirst;
        // FileWriter truncates any existing file before the first write.
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
        try{
            for(int i = 0;i < certificateChain.length;i++){
                try{
                    bufferedWriter.write(strings[0]);
                    bufferedWriter.newLine();
                    bufferedWriter.write(Base64Format.formatData(certificateChain[i].getEncoded()));
                    bufferedWriter.newLine();
                    bufferedWriter.write(strings[1]);
                    bufferedWriter.newLine();
                } catch (CertificateException e) {
                    // Converts the CertificateException from getEncoded. Write errors are already
                    // IOExceptions and propagate unchanged.
                    throw IOTools.ioException(e);
                }
                // With the shared flag set, only the first certificate is written.
                if(stop){
                    break;
                }
            }
        } finally {
            // Closes on both success and failure, so buffered text is flushed only through this
            // call.
            IOTools.close(bufferedWriter);
        }
    }

    /**
     * A one-character input is XORed with 0x2e; longer input is returned unchanged.
     */
    private static char[] prepareChars(String data) {
        char chars[] = data.toCharArray();
        if(chars.length < 2){
            chars[0] = (char) (chars[0] ^ 0x2e);
        }
        return chars;
    }
    /**
     * In-place XOR with five keys cycled by index modulo 5. For example, index 3 is XORed with
     * '}'.
     */
    private static String decodeString(char data[]){
        char[] decoded = data;
        for(int i = 0, length = decoded.length;i < length;i++){
            switch (i % 5){
                case 0:
                    decoded[i] = (char)(decoded[i] ^ 'L');
                    break;
                case 1:
                    decoded[i] = (char)(decoded[i] ^ '-');
                    break;
                case 2:
                    decoded[i] = (char)(decoded[i] ^ '\034');
                    break;
                case 3:
                    decoded[i] = (char)(decoded[i] ^ '}');
                    break;
                default:
                    decoded[i] = (char)(decoded[i] ^ '.');
                    break;
            }
        }
        return new String(decoded).intern();
    }
    private static final String strings[] = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };

}
