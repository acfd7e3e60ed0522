/*
 * Stores a password as a hash, together with its creation time and a newest-first list of earlier
 * hashes in hex. setPassword hashes new input with DigestEngine over text encoded by StringTools,
 * pushes the old hash onto the history and stamps a new creation date. equals and alreadyUsed hash
 * a candidate the same way and compare the results. An empty hash marks a void password, and
 * equals returns true for a void password whatever the input. The expiry checks measure time
 * elapsed since creationDate and return false when no date is set.
 */
package com.elrorio.inet.vfs;

import com.elrorio.DigestEngine;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.security.MessageDigest;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Password {
    /**
     * In setPassword, entries beyond this count are dropped from the oldest end.
     */
    private static final int PASSWORD_HISTORY_SIZE = 100;
    private byte[] hash;
    private Date creationDate;
    /**
     * Raw List of hex strings with the newest at index 0. The private constructor gives each copy
     * its own LinkedList, but setHistory stores the given list itself.
     */
    private List history;

    private static final String[] passwordStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Wraps history in a new LinkedList so the copy can add entries without touching the source.
     * The hash array and the Date are shared references.
     */
    private Password(byte[] hash, Date creationDate, List history) {
        this.hash = hash;
        this.creationDate = creationDate;
        this.history = new LinkedList(history);
    }

    /**
     * Starts void: an empty hash and no creation date, so isExpired and expiresIn both return
     * false.
     */
    public Password() {
        this.hash = new byte[0];
        this.creationDate = null;
        this.history = new LinkedList();
    }

    public Password(char[] password) {
        this();
        setPassword(password);
    }

    public Password(Password pwd) {
        this(pwd.hash, pwd.creationDate, pwd.history);
    }

    public byte[] getHash() {
        return hash;
    }

    public void setHash(byte[] hash) {
        Assert.notNull(hash);
        this.hash = hash;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public List getHistory() {
        return history;
    }

    public void setHistory(List history) {
        Assert.notNull(history);
        this.history = history;
    }

    public boolean isVoid() {
        return hash.length == 0;
    }

    public boolean isExpired(long expMillis) {
        if (creationDate == null) {
            return false;
        }
        // Example: a password created 10 s ago with expMillis 5000 gives 5000 < 10000, so it is
        // expired. At exactly the limit it is not yet expired.
        return expMillis < System.currentTimeMillis() - creationDate.getTime();
    }

    public boolean expiresIn(long period, long expMillis) {
        if (creationDate == null) {
            return false;
        }
        // True when the time left, expMillis minus elapsed, is at most period. For example,
        // expMillis 60000, elapsed 50000 and period 15000 give 15000 >= 10000, so true. An already
        // expired password leaves a negative remainder, so it also returns true.
        return period >= expMillis - (System.currentTimeMillis() - creationDate.getTime());
    }

    public boolean equals(char[] password) {
        Assert.notNull(password);
        // MessageDigest.isEqual compares the arrays without stopping at the first differing byte.
        return isVoid() || MessageDigest.isEqual(hash, hashOf(password));
    }

    public void setPassword(char[] password) {
        // An empty input stores an empty hash, which makes the password void instead of hashing
        // empty text.
        byte[] newHash = password.length > 0 ? hashOf(password) : new byte[0];
        // A void previous hash is not recorded, so the history holds only real hashes.
        if (!isVoid()) {
            history.add(0, HexFormat.formatData(hash));
            // Adding at the front and removing the last element keeps at most 100 entries, newest
            // first.
            if (history.size() > PASSWORD_HISTORY_SIZE) {
                history.remove(history.size() - 1);
            }
        }
        hash = newHash;
        // The date is reset on every call, including when the new value is empty.
        creationDate = new Date();
    }

    /**
     * Counts the current hash as one of prevPwdCount and then checks up to prevPwdCount - 1
     * history entries. For example, prevPwdCount 3 checks the current hash plus history[0] and
     * history[1].
     */
    public boolean alreadyUsed(char[] password, int prevPwdCount) {
        Assert.greater(prevPwdCount, 0L, passwordStrings[0]);
        // Formatted as hex because the history stores hex strings, so both comparisons use the
        // same form.
        String hexHash = HexFormat.formatData(password.length > 0 ? hashOf(password) : new byte[0]);
        // A void current password never matches, not even an empty candidate.
        if (!isVoid() && hexHash.equals(HexFormat.formatData(hash))) {
            return true;
        }
        prevPwdCount--; // because of `hash` check
        // Clamps the count to the history length so a short list is not read past its end.
        int n = Math.min(prevPwdCount, history.size());
        for (int i = 0; i < n; i++) {
            if (hexHash.equals(history.get(i))) {
                return true;
            }
        }
        return false;
    }

    private byte[] hashOf(char[] password) {
        // Converts the characters to a String, encodes it with StringTools using
        // passwordStrings[1], and digests the resulting bytes.
        return DigestEngine.newInstance().digest(StringTools.encode(new String(password), passwordStrings[1]));
    }

    /**
     * A one-character input is XORed with 'b' (98), the same value decodeString uses at key
     * position 4.
     */
    private static char[] decodeChars(String paramString) {
        char[] arrayOfChar = paramString.toCharArray();
        if (arrayOfChar.length < 2) {
            arrayOfChar[0] = ((char) (arrayOfChar[0] ^ 'b'));
        }
        return arrayOfChar;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] paramArrayOfChar) {
        for (int i = 0, j = paramArrayOfChar.length; i < j; i++) {
            // Position i % 5 selects 28, 87, 21, 4 or 98. For example, index 6 uses 87.
            paramArrayOfChar[i] = ((char) (paramArrayOfChar[i] ^ (i % 5 == 0 ? 28 : i % 5 == 1 ? 87 : i % 5 == 2 ? 21 : i % 5 == 3 ? 4 : 98)));
        }
        return new String(paramArrayOfChar).intern();
    }
}
