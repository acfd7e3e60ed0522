/*
 * Holds one key pair with its certificate chain and creation date, the value stored per alias in a
 * KeyPairMap and serialized by KeyPairMapCodec. The full constructor and every setter reject null
 * through Assert.notNull. The no-argument constructor leaves all three fields null until they are
 * set. The class also owns the static stopAfterFirst flag that loops across the package read.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

public final class KeyPairRecord {

    private KeyPair keyPair;
    private Certificate[] certificates;
    private Date creationDate;

    /**
     * Goes through the setters so the same null checks apply to certificates and date.
     */
    public KeyPairRecord(KeyPair keyPair, Certificate[] certificates, Date creationDate){
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
        setCertificates(certificates);
        setCreationDate(creationDate);
    }

    /**
     * The creation date defaults to the moment of construction.
     */
    public KeyPairRecord(KeyPair keyPair, Certificate... certificates){
        this(keyPair, certificates, new Date());
    }

    /**
     * Uses an empty chain rather than null, so the certificate null check passes.
     */
    public KeyPairRecord(KeyPair keyPair){
        this(keyPair, new Certificate[0]);
    }

    /**
     * Leaves every field null. getPublic and getPrivate throw NullPointerException until
     * setKeyPair is called.
     */
    public KeyPairRecord(){    }

    public KeyPair getKeyPair(){
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair){
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this record.
     */
    public Certificate[] getCertificates(){
        return certificates;
    }

    public void setCertificates(Certificate[] certificates){
        Assert.notNull(certificates);
        this.certificates = certificates;
    }

    public Date getCreationDate(){
        return creationDate;
    }

    public void setCreationDate(Date creationDate){
        Assert.notNull(creationDate);
        this.creationDate = creationDate;
    }

    public PublicKey getPublic(){
        return keyPair.getPublic();
    }

    public PrivateKey getPrivate(){
        return keyPair.getPrivate();
    }

    @Override
    public String toString(){
        // Builds labels from strings[0..2] around the key pair, the chain rendered by ArrayTools
        // and the date, closed with a brace.
        return strings[0] + keyPair + strings[1] + ArrayTools.toString(certificates) + strings[2] + creationDate + '}';
    }

    // shared flag read by the loops of this package; when set, loops stop after one pass
    public static boolean stopAfterFirst = false;

    private static char[] prepareChars(String data) {
        char chars[] = data.toCharArray();
        if(chars.length < 2){
            chars[0] = (char) (chars[0] ^ 0x4b);
        }
        return chars;
    }
    /**
     * Same in-place XOR scheme as the codec's, with its own five keys. For example, index 5 gives
     * 5 % 5 = 0, so that char is XORed with 'b'.
     */
    private static String decodeString(char data[]){
        char[] decoded = data;
        for(int i = 0, length = decoded.length;i < length;i++){
            switch (i % 5){
                case 0:
                    decoded[i] = (char)(decoded[i] ^ 'b');
                    break;
                case 1:
                    decoded[i] = (char)(decoded[i] ^ 'M');
                    break;
                case 2:
                    decoded[i] = (char)(decoded[i] ^ '7');
                    break;
                case 3:
                    decoded[i] = (char)(decoded[i] ^ 'W');
                    break;
                default:
                    decoded[i] = (char)(decoded[i] ^ 'K');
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
