/*
 * Holds one tar header as an immutable value: the constructor takes every field at once and
 * rejects null for each String field, and the getters return the stored values unchanged. equals
 * compares all sixteen fields, and toString renders them with labels from a static table that is
 * filled at class load by xorToString and xorToChars. No field is checked against the others or
 * against the header bytes, so the stored checksum is whatever the caller passed.
 */
package com.elrorio.util.tar.ustar;

import com.elrorio.util.Assert;

/**
 * A recreation of the header information found in each <code>Tar</code>
 * file.
 */
public class Header {

    /**
     * In the ustar format a non-empty prefix goes in front of this name to form the full path;
     * nothing in this class joins the two.
     */
    private final String name;
    private final int mode;
    private final int userId;
    private final int groupId;
    private final long size;
    private final long modificationTime;
    /**
     * Stored as given; no method here computes or verifies it.
     */
    private final long checksum;
    private final char type;
    private final String linkName;
    /**
     * Magic and version are kept as raw strings, and neither is checked for any particular value.
     */
    private final String magic;
    private final String version;
    private final String userName;
    private final String groupName;
    private final int deviceMajorNumber;
    private final int deviceMinorNumber;
    private final String prefix;

    /**
     * Arguments follow the field order, so swapping two values of the same type, such as userId
     * and groupId, still compiles without error.
     */
    public Header(
        String name,
        int mode,
        int userId,
        int groupId,
        long size,
        long modificationTime,
        long checksum,
        char type,
        String linkName,
        String magic,
        String version,
        String userName,
        String groupName,
        int deviceMajorNumber,
        int deviceMinorNumber,
        String prefix) {
        // Each String argument is checked by Assert.notNull just before it is stored.
        Assert.notNull(name);
        this.name = name;
        // Numeric fields and the type are stored without range checks, so negative sizes, times or
        // device numbers are accepted.
        this.mode = mode;
        this.userId = userId;
        this.groupId = groupId;
        this.size = size;
        this.modificationTime = modificationTime;
        this.checksum = checksum;
        this.type = type;
        Assert.notNull(linkName);
        this.linkName = linkName;
        Assert.notNull(magic);
        this.magic = magic;
        Assert.notNull(version);
        this.version = version;
        Assert.notNull(userName);
        this.userName = userName;
        Assert.notNull(groupName);
        this.groupName = groupName;
        this.deviceMajorNumber = deviceMajorNumber;
        this.deviceMinorNumber = deviceMinorNumber;
        Assert.notNull(prefix);
        this.prefix = prefix;
    }

    /**
     * Getters return the stored values, and the String getters never return null.
     */
    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getUserId() {
        return userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public long getSize() {
        return size;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    public long getChecksum() {
        return checksum;
    }

    public char getType() {
        return type;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getMagic() {
        return magic;
    }

    public String getVersion() {
        return version;
    }

    public String getUserName() {
        return userName;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getDeviceMajorNumber() {
        return deviceMajorNumber;
    }

    public int getDeviceMinorNumber() {
        return deviceMinorNumber;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof means a subclass instance never equals
        // a plain Header, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        Header header = (Header) o;

        // Primitive fields are compared first because they are cheap; the String fields follow and
        // need no null checks, since the constructor rejects null.
        if (checksum != header.checksum) return false;
        if (deviceMajorNumber != header.deviceMajorNumber) return false;
        if (deviceMinorNumber != header.deviceMinorNumber) return false;
        if (groupId != header.groupId) return false;
        if (mode != header.mode) return false;
        if (modificationTime != header.modificationTime) return false;
        if (size != header.size) return false;
        if (type != header.type) return false;
        if (userId != header.userId) return false;
        if (!groupName.equals(header.groupName)) return false;
        if (!linkName.equals(header.linkName)) return false;
        if (!magic.equals(header.magic)) return false;
        if (!name.equals(header.name)) return false;
        if (!prefix.equals(header.prefix)) return false;
        if (!userName.equals(header.userName)) return false;
        if (!version.equals(header.version)) return false;

        // Reached only when all sixteen fields match.
        return true;
    }

    @Override
    public String toString() {
        // Labels are taken out of index order and each is used once, so every label index is tied
        // to the field that follows it; String values are closed by a single quote.
        return new StringBuilder()
            .append(labels[7])
            .append(name)
            .append('\'')
            .append(labels[2])
            .append(mode)
            .append(labels[0])
            .append(userId)
            .append(labels[1])
            .append(groupId)
            .append(labels[15])
            .append(size)
            .append(labels[6])
            .append(modificationTime)
            .append(labels[5])
            .append(checksum)
            .append(labels[13])
            .append(type)
            .append(labels[12])
            .append(linkName)
            .append('\'')
            .append(labels[14])
            .append(magic)
            .append('\'')
            .append(labels[11])
            .append(version)
            .append('\'')
            .append(labels[10])
            .append(userName)
            .append('\'')
            .append(labels[9])
            .append(groupName)
            .append('\'')
            .append(labels[4])
            .append(deviceMajorNumber)
            .append(labels[3])
            .append(deviceMinorNumber)
            .append(labels[8])
            .append(prefix)
            .append('\'')
            .append('}')
            .toString();
    }

    /**
     * Sixteen labels, one per field, looked up by position in toString, so changing their order
     * changes which label comes before which value.
     */
    private static final String[] labels = new String[]{
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars(""))
    };

    /**
     * Arrays shorter than two chars have their first element XORed with 52 before xorToString
     * applies its keys.
     */
    private static char[] xorToChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 52;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5, then returns the interned
     * string.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            char[] text = chars;
            int j = i;
            char cur = text[j];
            switch (i % 5) {
                case 0:
                    cur = (char) (cur ^ 79);
                    break;
                case 1:
                    cur = (char) (cur ^ 88);
                    break;
                case 2:
                    cur = (char) (cur ^ 6);
                    break;
                case 3:
                    cur = (char) (cur ^ 125);
                    break;
                default:
                    cur = (char) (cur ^ 52);
                    break;
            }
            text[j] = cur;
        }
        return new String(chars).intern();
    }

}
