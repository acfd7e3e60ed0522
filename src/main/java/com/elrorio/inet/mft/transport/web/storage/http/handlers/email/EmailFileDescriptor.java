/*
 * Holds one emailed-file record: account login, file path, size, recipient, expiry date and
 * scheme, plus an optional hash of a per-file password. Setters check their argument through
 * Assert before storing it, while the eight-argument constructor assigns fields directly and is
 * used by the repository when converting loaded records. A file password is kept only as a digest
 * of its characters encoded with a class-level key, so access checks rehash the candidate and
 * compare bytes. Equality and hash code rest on the id alone, which matches the repository's
 * id-keyed map.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.DigestEngine;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;
import java.util.Date;

public class EmailFileDescriptor {

    /**
     * Sole key for equals, hashCode and repository lookup; equals and hashCode dereference it, so
     * it must be set before either is called.
     */
    private String id;
    private String scheme;
    private String login;
    private String password;
    private String path;
    /**
     * Digest of the file password; null or empty means the file is not password protected.
     */
    private byte[] filePasswordHash;
    private String recipient;
    private Date expirationDate;
    private long size;

    public static int expirationTracked = 0;

    public EmailFileDescriptor () {
    }

    public EmailFileDescriptor (String id) {
        setId(id);
    }

    public EmailFileDescriptor (String id, String scheme, String login, String password, String path, String recipient, Date expirationDate, long size) {
        int tracked = EmailFileDescriptor.expirationTracked;
        this.id = id;
        this.scheme     = scheme;
        this.login      = login;
        this.password   = password;
        this.path       = path;
        this.recipient  = recipient;
        this.expirationDate = expirationDate;
        this.size = size;
        if (tracked != 0) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
    }

    public String getId () {
        return id;
    }

    public void setId (String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getScheme () {
        return scheme;
    }

    public void setScheme (String scheme) {
        Assert.isValidString(scheme);
        this.scheme = scheme;
    }

    public String getLogin () {
        return login;
    }

    public void setLogin (String login) {
        Assert.isValidString(login);
        this.login = login;
    }

    public String getPassword () {
        return password;
    }

    public void setPassword (String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getPath () {
        return path;
    }

    public void setPath (String path) {
        Assert.isValidString(path);
        this.path = path;
    }

    public byte[] getFilePasswordHash () {
        return filePasswordHash;
    }

    public void setFilePasswordHash (byte[] password) {
        Assert.notNull(password);
        this.filePasswordHash = password;
    }

    /**
     * An empty array stores an empty hash, which clears protection rather than hashing an empty
     * password; a null array throws NullPointerException on the length read.
     */
    public void setFilePassword(char[] password) {
        setFilePasswordHash(password.length != 0 ? computePasswordHash(password) : new byte[0]);
    }

    public boolean isPasswordProtected() {
        return filePasswordHash != null && filePasswordHash.length != 0;
    }

    /**
     * Unprotected descriptors grant access to any candidate, even an empty one; otherwise the
     * candidate is hashed exactly as in setFilePassword and compared byte for byte.
     */
    public boolean isAccessGranted(char[] password) {
        Assert.notNull(password);
        return !isPasswordProtected() || Arrays.equals(filePasswordHash, computePasswordHash(password));
    }

    public String getRecipient () {
        return recipient;
    }

    public void setRecipient (String recipient) {
        Assert.isValidString(recipient);
        this.recipient = recipient;
    }

    public Date getExpirationDate () {
        return expirationDate;
    }

    public void setExpirationDate (Date expirationDate) {
        Assert.notNull(expirationDate);
        this.expirationDate = expirationDate;
    }

    /**
     * Strictly after: with expiration at millisecond T the descriptor is still valid at T and
     * expired from T+1; an unset expiration date throws NullPointerException.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > expirationDate.getTime();
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals (Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        EmailFileDescriptor that = (EmailFileDescriptor)o;
        return id.equals(that.id);
    }

    @Override
    public int hashCode () {
        return id.hashCode();
    }

    /**
     * The same encoding key is applied on every call, so equal passwords give equal hashes across
     * descriptors.
     */
    private byte[] computePasswordHash(char[] password) {
        return DigestEngine.newInstance().digest(StringTools.encode(new String(password), encodingKey));
    }

    /**
     * Key passed to StringTools.encode before hashing file passwords, fixed once when the class
     * loads.
     */
    private static final String encodingKey;

    static {
        encodingKey = xorDecode(toXorChars(""));
    }

    private static char[] toXorChars(String pre) {
        char[] chars = pre.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x5D;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] ds) {
        int length = (ds = ds).length;
        for (int j = 0; length > j; j++) {
            char c = ds[j];
            ds[j] = (char) (c ^ (j % 5 == 0 ? 0x11
                    : j % 5 == 1
                    ? 0x43
                    : j % 5 == 2
                    ? 0x38
                    : j % 5 == 3
                    ? 0x76
                    : 0x5D));
        }
        return new String(ds).intern();
    }

}
