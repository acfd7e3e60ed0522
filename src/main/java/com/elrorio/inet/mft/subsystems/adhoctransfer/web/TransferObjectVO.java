/*
 * Flat view of one AdHocTransferObject for web pages. valueOf splits the stored path into a base
 * name and a parent path using PathUtils, and copies the expiration date, download count and
 * revoked and expired flags. Identity is the MD5 hash of the object id, and equals and hashCode
 * use only that hash. A null expiration date is kept as it is and reported by isNonExpiring.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.SuppressObfuscation;

import java.util.Date;

@SuppressObfuscation
public class TransferObjectVO {
    private static final String[] strings = new String[8];
    private final String id;
    private String name;
    private String path;
    private Date expirationDate;
    private boolean revoked;
    private boolean expired;
    private long downloadCount;

    public static TransferObjectVO valueOf(AdHocTransferObject src) {
        TransferObjectVO vo = new TransferObjectVO(generateHash(src));
        // name and path are both derived from the same source path, so together they describe the
        // object's location.
        vo.name = PathUtils.baseName(src.getPath());
        vo.path = PathUtils.parentPath(src.getPath());
        // May be null; isNonExpiring reports that case instead of a default date being stored.
        vo.expirationDate = src.getTransferLimits().getExpirationDate();
        vo.downloadCount = src.getDownloadCount();
        vo.revoked = src.isRevoked();
        vo.expired = src.isExpired();
        return vo;
    }

    /**
     * Package-private so code in this package can compute the same id from a transfer object
     * without building a view.
     */
    static String generateHash(AdHocTransferObject object) {
        return new MD5(object.getId()).getHash();
    }

    /**
     * Only valueOf fills the other fields; the private constructor leaves them at their Java
     * defaults.
     */
    private TransferObjectVO(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * True exactly when no expiration date was copied from the source object.
     */
    public boolean isNonExpiring() {
        return expirationDate == null;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public boolean isExpired() {
        return expired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TransferObjectVO that = (TransferObjectVO) o;

        if (!id.equals(that.id)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        // Quotes the id, name and path, and appends the count, date and flags as they are; null
        // fields print as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]);
        sb.append(strings[7]).append(id).append('\'');
        sb.append(strings[1]).append(name).append('\'');
        sb.append(strings[3]).append(path).append('\'');
        sb.append(strings[0]).append(downloadCount);
        sb.append(strings[6]).append(expirationDate);
        sb.append(strings[5]).append(revoked);
        sb.append(strings[2]).append(expired);
        sb.append('}');

        return sb.toString();
    }

    static {

        strings[0] = getDecryptString(toMaskedChars(""));
        strings[1] = getDecryptString(toMaskedChars(""));
        strings[2] = getDecryptString(toMaskedChars(""));
        strings[3] = getDecryptString(toMaskedChars(""));
        strings[4] = getDecryptString(toMaskedChars(""));
        strings[5] = getDecryptString(toMaskedChars(""));
        strings[6] = getDecryptString(toMaskedChars(""));
        strings[7] = getDecryptString(toMaskedChars(""));
    }

    /**
     * Returns a new char array copied from input; only a one-character input is changed here, by
     * XOR with 27.
     */
    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\033');
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value rotating key
    private static String getDecryptString(char[] encryptedChars) {
        // Decodes in place; the key repeats every five positions, so index 3 gives key 40.
        char[] chars = encryptedChars;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
