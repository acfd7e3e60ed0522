/*
 * Reads and writes a public key as a Base64 block between marker lines in a text file.
 * getPublicKey scans for a line containing the begin marker, joins the trimmed lines up to the end
 * marker, decodes them and tries to rebuild an X.509-encoded key under two algorithms in turn. The
 * first block that yields a key is returned; if none does, an IOException follows. setPublicKey
 * writes the key's encoding between a header and a footer, replacing the file. When a provider is
 * set, it is used for every KeyFactory lookup.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

public class PEMPublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    private String provider;
    /**
     * Protected, so subclasses can read or replace the path directly, bypassing setFile's null
     * check.
     */
    protected File file;

    public PEMPublicKeyFile(String provider, File file){
        setProvider(provider);
        setFile(file);
    }

    public PEMPublicKeyFile(File file){
        this(null, file);
    }

    public String getProvider(){
        return provider;
    }

    public void setProvider(String provider){
        this.provider = provider;
    }

    public synchronized File getFile(){
        return file;
    }

    public synchronized void setFile(File file){
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        boolean stop = KeyPairRecord.stopAfterFirst;
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
        try{
            String line;
            while((line = bufferedReader.readLine()) != null){
                // The begin marker strings[4] may appear anywhere in the line, since indexOf is
                // used rather than equality.
                if(line.indexOf(strings[4]) != -1){
                    StringBuffer key = new StringBuffer();
                    // Collects lines until one contains the end marker strings[3] or the file
                    // ends. The end-marker line is consumed but not appended.
                    while((line = bufferedReader.readLine()) != null && line.indexOf(strings[3]) == -1){
                        key.append(line.trim());
                        if(stop){
                            // With the shared flag set, only one body line is collected.
                            break;
                        }
                    }
                    // An empty body decodes through Base64Format.parseData like any other text.
                    byte[] decodedKey = Base64Format.parseData(key.toString());
                    PublicKey publicKey = restoreKey(decodedKey);
                    // A null key means neither algorithm accepted the block. Scanning then
                    // continues for a later begin marker.
                    if(publicKey != null){
                        return new PublicKeyRecord(publicKey);
                    }
                    if(stop){
                        break;
                    }
                }
            }
            // Reached at end of file when no block produced a key.
            throw new IOException(strings[2]);
        } finally {
            IOTools.close(bufferedReader);
        }
    }

    public synchronized void setPublicKey(PublicKeyRecord record) throws IOException {
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
        try{
            bufferedWriter.write(strings[5]);
            bufferedWriter.newLine();
            // The header strings[5] and footer strings[6] written here differ in index from the
            // markers getPublicKey searches for.
            bufferedWriter.write(Base64Format.formatData(record.getKey().getEncoded()));
            bufferedWriter.newLine();
            bufferedWriter.write(strings[6]);
            bufferedWriter.newLine();
        } finally {
            IOTools.close(bufferedWriter);
        }
    }

    /**
     * Builds one X509EncodedKeySpec and tries strings[1] first, then strings[0]. It returns null
     * when both fail.
     */
    private PublicKey restoreKey(byte[] data) throws IOException {
        try{
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(data);
            // try the first algorithm, then fall back to the second
            PublicKey publicKey = generateKey(keySpec, strings[1]);
            if(publicKey == null){
                publicKey = generateKey(keySpec, strings[0]);
            }
            return publicKey;
        }catch (Exception e){
            throw IOTools.ioException(e);
        }
    }

    /**
     * Any failure becomes null, whether an unknown algorithm, an unknown provider or a spec the
     * factory rejects, so restoreKey can try the next algorithm.
     */
    private PublicKey generateKey(KeySpec keySpec, String algorithm){
        try{
            KeyFactory factory;
            if(StringTools.isValidString(provider))
                factory = KeyFactory.getInstance(algorithm, provider);
            else
                factory = KeyFactory.getInstance(algorithm);
            return factory.generatePublic(keySpec);
        } catch (Exception e){
            return null;
        }
    }

    /**
     * A one-character input is XORed with 0x23; longer input is returned unchanged.
     */
    private static char[] prepareChars(String data) {
        char chars[] = data.toCharArray();
        if(chars.length < 2){
            chars[0] = (char) (chars[0] ^ 0x23);
        }
        return chars;
    }
    /**
     * In-place XOR with five keys cycled by index modulo 5. For example, index 4 is XORed with
     * '#'.
     */
    private static String decodeString(char data[]){
        char[] decoded = data;
        for(int i = 0, length = decoded.length;i < length;i++){
            switch (i % 5){
                case 0:
                    decoded[i] = (char)(decoded[i] ^ '{');
                    break;
                case 1:
                    decoded[i] = (char)(decoded[i] ^ '\b');
                    break;
                case 2:
                    decoded[i] = (char)(decoded[i] ^ '\177');
                    break;
                case 3:
                    decoded[i] = (char)(decoded[i] ^ '\007');
                    break;
                default:
                    decoded[i] = (char)(decoded[i] ^ '#');
                    break;
            }
        }
        return new String(decoded).intern();
    }
    /**
     * The seven entries are the two algorithm names, the not-found message, the end and begin
     * markers read, and the header and footer written.
     */
    private static final String strings[] = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };
}
