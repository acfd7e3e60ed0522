package com.elrorio.inet.mft;

import com.elrorio.DigestEngine;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;

/**
 * Persistable class that represents "send anyone" object.
 */
@SuppressObfuscation
public class AdHocTransferObject {

    private String id;
    private String path;
    private URI address;
    private byte[] passwordHash;
    private boolean revoked;
    private long downloadCount;

    private AdHocTransferLimits limits;
    private transient long size;
    private static final String salt;

    /** Constructor. */
    public AdHocTransferObject() {
        setTransferLimits(new AdHocTransferLimits());
    }

    /**
     * Constructor.
     *
     * @param id item identifier.
     * @param file shared file.
     * @param entryPoint object address.
     * @param transferLimits file transfer limits and security options.
     */
    public AdHocTransferObject(String id, VirtualFile file, URI entryPoint, AdHocTransferLimits transferLimits) {
        setId(id);
        setPath(file.getPath());
        setTransferLimits(transferLimits);
        this.size = file.getSize();
        Assert.notNull(entryPoint);
        this.address = entryPoint;
    }

    /**
     * Gets object identifier (link id).
     *
     * @return object identifier.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets object identifier (link id).
     *
     * @param id string id.
     */
    public void setId(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    /**
     * Gets shared object object path.
     *
     * @return shared object object path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets shared object object path.
     *
     * @param path shared object object path.
     */
    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    /**
     * Gets size of the object.
     *
     * @return size of the object.
     */
    public long getSize() {
        return size;
    }

    /**
     * Gets object address, resolved against a base address by {@link #getEntryPoint(URI)}.
     *
     * @return object address, or an empty string if none is set.
     */
    public String getAddress() {
        return (address != null) ? address.toASCIIString() : "";
    }

    /**
     * Sets object address: see description of {@link #getAddress()}.
     *
     * @param address object address.
     */
    public void setAddress(String address) {
        this.address = URI.create(address);
    }

    /**
     * Gets entry point of file.
     *
     * @param baseUri MFT base address.
     * @return full uri of the object.
     */
    public URI getEntryPoint(URI baseUri) {
        return baseUri.resolve(address);
    }

    /**
     * Sets file transfer password, stored as its hash.
     *
     * @param password password for file transfer.
     */
    public void setPassword(char[] password) {
        passwordHash = (password != null && password.length != 0) ? computeHash(password) : new byte[0];
    }

    /**
     * Signals whether passwordHash object does not contain any hash bytes.
     *
     * @return passwordHash object does not contain any hash bytes.
     */
    public boolean isEmptyPassword() {
        return passwordHash == null || passwordHash.length == 0;
    }

    /**
     * Gets passwordHash in configured byte representation.
     *
     * @return passwordHash in byte representation.
     */
    public byte[] getPasswordHash() {
        return passwordHash;
    }

    /**
     * Sets passwordHash in configured byte representation.
     *
     * @param passwordHash passwordHash in configured byte representation.
     */
    public void setPasswordHash(byte[] passwordHash) {
        this.passwordHash = passwordHash;
    }

    /**
     * Gets file transfer limit associated with item.
     *
     * @return file transfer limit associated with item.
     */
    public AdHocTransferLimits getTransferLimits() {
        return limits;
    }

    /**
     * Sets file transfer limit associated with item.
     *
     * @param transferLimits file transfer limit associated with item.
     */
    public void setTransferLimits(AdHocTransferLimits transferLimits) {
        Assert.notNull(transferLimits);
        this.limits = transferLimits;
    }

    /**
     *  returns true if file should be deleted after transfer
     */
    public boolean isDeleteAfterTransfer() {
        return limits.isDeleteAfterMaxDownloads() && limits.getMaxDownloads() != -1
                && downloadCount >= limits.getMaxDownloads();
    }
    
    /**
     * Returns true if the expiration date has passed.
     */
    public boolean isExpired() {
        Date expirationDate = limits.getExpirationDate();
        return expirationDate != null && System.currentTimeMillis() > expirationDate.getTime();
    }

    /**
     * @return whether item has been revoked.
     */
    public boolean isRevoked() {
        return revoked;
    }

    /**
     * Sets whether item has been revoked.
     *
     * @param revoked revoked state.
     */
    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    /**
     * @return number of times item has been downloaded.
     */
    public long getDownloadCount() {
        return downloadCount;
    }

    /**
     * Sets number of times item has been downloaded.
     *
     * @param downloadCount number of times item has been downloaded.
     */
    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * Checks passwordHash validness: return true if the file can be transfered using this passwordHash.
     *
     * @param password file transfer password.
     *
     * @return whether the file can be transfered using passed passwordHash.
     */
    public boolean isAccessGranted(char[] password) {
        return passwordHash == null || Arrays.equals(passwordHash, (password != null) ? computeHash(password) : new byte[0]);
    }

    private byte[] computeHash(char[] password) {
        return DigestEngine.newInstance().digest(StringTools.encode(new String(password), salt));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdHocTransferObject)) {
            return false;
        }
        return id.equals(((AdHocTransferObject)obj).id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }

    static {
        salt = decodeToString(toObfuscatedChars(""));
    }

    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
          // obfuscate single-character strings
          chars[0] ^= '\u0012';
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int j = 0, charsLen = chars.length; j < charsLen; j++) {
            char obfuscatedChar = chars[j];
            char key;
            switch (j % 5) {
                case 0:
                    key = '2';
                    break;
                case 1:
                    key = ':';
                    break;
                case 2:
                    key = '\n';
                    break;
                case 3:
                    key = '\u0015';
                    break;
                default:
                    key = '\u0012';
                    break;
            }
            chars[j] = (char) (obfuscatedChar ^ key);
        }
        return new String(chars).intern();
    }
}
