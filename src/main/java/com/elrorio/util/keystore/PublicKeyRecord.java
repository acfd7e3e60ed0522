package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.security.PublicKey;
import java.util.Date;

/**
 * {@code PublicKeyRecord} is a container for a {@link PublicKey}.
 */
public class PublicKeyRecord {

    /* *********************************
     * FIELDS
     * *********************************/

    private PublicKey key;
    private Date creationDate;

    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /* *********************************
     * CONSTRUCTORS
     * *********************************/

    /**
     * Initializes a new instance of {@link PublicKeyRecord} with a
     * given {@link PublicKey} a custom creation {@link Date}.
     *
     * @param key the {@link PublicKey} to initialize.
     * @param creationDate the custom record creation date.
     */
    public PublicKeyRecord(PublicKey key, Date creationDate) {
        Assert.notNull(key);
        this.key = key;
        setCreationDate(creationDate);
    }

    /**
     * Initializes a new instance of {@link PublicKeyRecord} with a
     * given {@link PublicKey}.
     *
     * @param key the {@link PublicKey} to initialize.
     */
    public PublicKeyRecord(PublicKey key) {
        this(key, new Date());
    }

    /**
     * Initializes a new instance of {@link PublicKeyRecord}.
     */
    public PublicKeyRecord() {
    }

    /* *********************************
     * PROPERTY ACCESSORS
     * *********************************/

    /**
     * @return the {@link PublicKey}.
     */
    public PublicKey getKey() {
        return key;
    }

    /**
     * Sets a {@link PublicKey}.
     *
     * @param key the {@link PublicKey} to set.
     */
    public void setKey(PublicKey key) {
        Assert.notNull(key);
        this.key = key;
    }

    /**
     * @return the record creation {@link Date}.
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Sets a custom record creation {@link Date}.
     *
     * @param creationDate the record creation {@link Date} to set
     */
    public void setCreationDate(Date creationDate) {
        Assert.notNull(creationDate);
        this.creationDate = creationDate;
    }

    /* *********************************
     * OVERRIDDEN METHODS
     * *********************************/

    /**
     * @return the human readable string representation.
     */
    @Override
    public String toString() {
        return labels[0] + key + labels[1] + creationDate + '}';
    }

    /* *********************************
     * CHAR DECODING METHODS
     * *********************************/

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int index = 0, length = chars.length;
        while (index < length) {
            char key;
            switch (index % 5) {
                case 0: key = 0x63; break;
                case 1: key = 0x23; break;
                case 2: key = 0x19; break;
                case 3: key = 0x24; break;
                default: key = 0x5a;
            }
            chars[index] ^= key;
            index++;
        }
        return new String(chars).intern();
    }
}
