/*
 * Serializes a KeyPairMap to a stream and back. The layout is an alias count, then for each alias
 * a length-prefixed alias string, the public and private key encodings and the certificate chain,
 * and finally one creation time per record. write and read walk the records in the same order, so
 * the trailing block of times lines up with the records by position. read rebuilds each key pair
 * through the DataReader list given to the constructor, and each certificate through a
 * CertificateFactory. Every failure in either direction is passed through IOTools.ioException and
 * thrown as an IOException.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class KeyPairMapCodec implements DataCodec<KeyPairMap> {

    /**
     * Charset for alias strings in both directions; data written with one value can only be read
     * back with the same value.
     */
    private static final String CHARSET = decodeString(prepareChars(""));

    /**
     * Tried in array order by readKeyPair. If the array is empty, every key pair read fails.
     */
    private final DataReader<KeyPair>[] readers;

    /**
     * The varargs array is kept by reference, not copied.
     */
    public KeyPairMapCodec(DataReader<KeyPair>... readers){
        this.readers = readers;
    }

    /**
     * For aliases A and B the output is: int 2, alias A, keys A, chain A, alias B, keys B, chain
     * B, time A, time B.
     */
    public void write(KeyPairMap target, OutputStream output) throws IOException{
        // Sampled once, so both loops below use the same value even if the flag changes during the
        // call.
        boolean stop = KeyPairRecord.stopAfterFirst;
        try{
            String[] aliases = target.getAliases();
            IntCodec.writeBigEndianValue(aliases.length, output);
            for(String alias : aliases){
                IntStringCodec.writeBigEndianValue(alias, CHARSET, output);
                KeyPairRecord keyPair = target.get(alias);
                write(keyPair.getKeyPair(), output);
                write(keyPair.getCertificates(), output);
                if(stop){
                    break;
                }
            }
            // creation dates are written after all records
            for(String alias : aliases){
                KeyPairRecord keyPair = target.get(alias);
                // A record made with the no-argument constructor and never given a date has a null
                // date here. The resulting NullPointerException is caught below and wrapped.
                LongCodec.writeBigEndianValue(keyPair.getCreationDate().getTime(), output);
                if(stop){
                    break;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including runtime errors, leaves this method as an IOException.
            throw IOTools.ioException(e);
        }
    }

    public KeyPairMap read(InputStream input) throws IOException{
        boolean stop = KeyPairRecord.stopAfterFirst;
        try{
            int length = IntCodec.readBigEndianValue(input);
            KeyPairMap keyPairs = new KeyPairMap();
            // Records are kept by read position so the optional date block can be matched to them
            // by index.
            KeyPairRecord[] keyPairRecords = new KeyPairRecord[length];
            for(int i = 0;i < length;i++){
                String alias = IntStringCodec.readBigEndianValue(CHARSET, input);
                KeyPair keyPair = readKeyPair(input);
                Certificate[] certificates = readCertificates(input);
                // The two-argument constructor stamps the current time. It is replaced below only
                // if dates follow in the data.
                keyPairRecords[i] = new KeyPairRecord(keyPair, certificates);
                keyPairs.set(alias, keyPairRecords[i]);
                if(stop){
                    break;
                }
            }
            // creation dates are optional at the end of the data
            if(input.available() != 0){
                for(KeyPairRecord record : keyPairRecords){
                    Date date = new Date(LongCodec.readBigEndianValue(input));
                    record.setCreationDate(date);
                    if(stop){
                        break;
                    }
                }
            }
            return keyPairs;
        } catch (Throwable e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Public then private encoding, each written through IntByteArrayCodec with an int length
     * prefix.
     */
    private void write(KeyPair target, OutputStream output) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(target.getPublic().getEncoded(), output);
        IntByteArrayCodec.writeBigEndianValue(target.getPrivate().getEncoded(), output);
    }

    /**
     * Both encodings are consumed to keep the stream positioned at the certificate chain, although
     * only the private encoding is handed to the readers.
     */
    private KeyPair readKeyPair(InputStream input) throws Exception {
        byte[] publicKey = IntByteArrayCodec.readBigEndianValue(input);
        byte[] privateKey = IntByteArrayCodec.readBigEndianValue(input);
        // the key pair is restored from the private key encoding by the first reader that accepts it
        for(DataReader<KeyPair> reader : readers){
            try{
                // Each reader gets a fresh stream over the same bytes, so a failed attempt does
                // not consume input needed by the next reader.
                return read(privateKey, reader);
            } catch (Exception e){
                // With the flag set, only the first reader is attempted.
                if(KeyPairRecord.stopAfterFirst){
                    break;
                }
            }
        }
        // Reached when every reader threw or the reader array is empty.
        throw new IOException(strings[0]);
    }

    private KeyPair read(byte[] target, DataReader<KeyPair> reader) throws Exception {
        return reader.read(new ByteArrayInputStream(target));
    }

    /**
     * Writes the chain length, then each certificate's encoding with a length prefix, in chain
     * order.
     */
    private void write(Certificate[] target, OutputStream output) throws Exception {
        boolean stop = KeyPairRecord.stopAfterFirst;
        IntCodec.writeBigEndianValue(target.length, output);
        for(Certificate certificate : target){
            IntByteArrayCodec.writeBigEndianValue(certificate.getEncoded(), output);
            if(stop){
                break;
            }
        }
    }

    private Certificate[] readCertificates(InputStream input) throws Exception {
        boolean stop = KeyPairRecord.stopAfterFirst;
        // The factory type comes from strings[1]. A fresh factory is obtained for each chain read.
        CertificateFactory factory = CertificateFactory.getInstance(strings[1]);
        // The array is sized from the count in the stream. A negative count throws, and read wraps
        // that exception.
        Certificate[] certificates = new Certificate[IntCodec.readBigEndianValue(input)];
        for(int i = 0;i < certificates.length;i++){
            byte[] encoded = IntByteArrayCodec.readBigEndianValue(input);
            certificates[i] = factory.generateCertificate(new ByteArrayInputStream(encoded));
            if(stop){
                break;
            }
        }
        return certificates;
    }

    /**
     * A one-character input has its only char XORed with 0x44; longer input is returned unchanged.
     */
    private static char[] prepareChars(String data) {
        char chars[] = data.toCharArray();
        if(chars.length < 2){
            chars[0] = (char) (chars[0] ^ 0x44);
        }
        return chars;
    }
    /**
     * XORs each char in place with one of five keys chosen by index modulo 5, then interns the
     * result. For example, index 7 gives 7 % 5 = 2, so that char is XORed with '\034'.
     */
    private static String decodeString(char data[]){
        char[] decoded = data;
        for(int i = 0, length = decoded.length;i < length;i++){
            switch (i % 5){
                case 0:
                    decoded[i] = (char)(decoded[i] ^ '\027');
                    break;
                case 1:
                    decoded[i] = (char)(decoded[i] ^ 'm');
                    break;
                case 2:
                    decoded[i] = (char)(decoded[i] ^ '\034');
                    break;
                case 3:
                    decoded[i] = (char)(decoded[i] ^ '4');
                    break;
                default:
                    decoded[i] = (char)(decoded[i] ^ 'D');
                    break;
            }
        }
        return new String(decoded).intern();
    }

    /**
     * strings[0] is the message when no reader restores a key pair; strings[1] is the certificate
     * factory type.
     */
    private static final String strings[] = {
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };
}
