/*
 * Describes a database log target: URL, username, password, connection pool size and idle
 * connection time to live. The full and copy constructors validate through the setters. The no-arg
 * constructor skips those checks and writes an empty URL, empty username and password, a pool size
 * of 5 and a TTL of 300000. equals and hashCode use only the URL, so two descriptors that differ
 * in every other field still count as equal and collide in hash-based sets and maps.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBLogServiceDescriptor implements LogServiceDescriptor {

    private String url;
    private String username;
    private String password;
    private int    poolSize;
    private long   idleConnectionTTL;

    public DBLogServiceDescriptor(String url, String username, String password, int poolSize, long idleConnectionTTL) {
        setUrl(url);
        setUsername(username);
        setPassword(password);
        setPoolSize(poolSize);
        setIdleConnectionTTL(idleConnectionTTL);
    }

    public DBLogServiceDescriptor() {
        url = "";
        username = "";
        password = "";
        poolSize = 5;
        idleConnectionTTL = 300000;
    }

    /**
     * Goes through the full constructor, so every setter checks the copied values again.
     */
    public DBLogServiceDescriptor(DBLogServiceDescriptor descriptor) {
        this(descriptor.url, descriptor.username, descriptor.password, descriptor.poolSize, descriptor.idleConnectionTTL);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        Assert.isValidString(value);
        this.url = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        Assert.notNull(value);
        this.username = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        Assert.notNull(value);
        this.password = value;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int size) {
        // A pool size of 0 passes and only negative sizes fail. The TTL below, by contrast, must
        // be strictly positive.
        Assert.greaterOrEqual(size, 0L, messages[0]);
        this.poolSize = size;
    }

    public long getIdleConnectionTTL() {
        return idleConnectionTTL;
    }

    public void setIdleConnectionTTL(long ttl) {
        Assert.greater(ttl, 0L, messages[6]);
        idleConnectionTTL = ttl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Compares classes with getClass rather than instanceof, so a subclass instance never
        // equals a plain DBLogServiceDescriptor, even with the same URL.
        if (o == null || getClass() != o.getClass())
            return false;

        final DBLogServiceDescriptor that = (DBLogServiceDescriptor) o;

        // url is dereferenced here, so it must be non-null. The no-arg constructor sets it to
        // empty text rather than leaving it null.
        return this.url.equals(that.url);
    }

    @Override
    public int hashCode() {
        // Matches equals by using only url. For example, two descriptors with the same URL but
        // pool sizes 5 and 10 produce the same hash.
        return url.hashCode();
    }

    @Override
    public String toString() {
        // The password is never printed. Messages are read in the order 2, 4, 1, 3, 5, with
        // messages[1] and messages[3] appended back to back.
        return messages[2] +
                url +
                '\'' +
                messages[4] +
                username +
                '\'' +
                messages[1] +
                messages[3] +
                poolSize +
                messages[5] +
                idleConnectionTTL +
                '}';
    }

    private static char[] toXoredChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 24;
        return chars;

    }

    // XORs each char with a repeating five-value key
    private static String decodeString(final char[] stringChars) {
        int length = stringChars.length;
        for (int i = 0; length > i; i++) {
            int c;
            // Index 13 gives 13 % 5 = 3, so that char is XORed with 66.
            switch (i % 5) {
                case 0:
                    c = 1;
                    break;
                case 1:
                    c = 34;
                    break;
                case 2:
                    c = 38;
                    break;
                case 3:
                    c = 66;
                    break;
                default:
                    c = 24;
                    break;
            }
            stringChars[i] ^= c;
        }
        return new String(stringChars).intern();
    }

    private static final String[] messages = {
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars(""))
    };
}
