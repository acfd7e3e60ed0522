/*
 * Holds the connection settings of a database-backed datastore service: a URL, credentials, a pool
 * size and an idle-connection time-to-live. The five-argument and copy constructors send every
 * value through the setters, so the Assert checks run, while the no-argument constructor assigns
 * its defaults directly and skips those checks. Equality and hashing depend on the URL alone.
 * toString joins the field values with fixed text fragments taken from the labels table.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBStoreServiceDescriptor implements DatastoreServiceDescriptor {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long idleConnectionTTL;

    /**
     * Text fragments addressed by position: toString uses entries 0 to 4, and the pool-size and
     * TTL setters pass entries 6 and 5 to Assert, so reordering the entries changes both the
     * output and the assertion messages.
     */
    private static final String[] labels = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    public DBStoreServiceDescriptor(String url, String username, String password, int poolSize, long idleConnectionTTL) {
        setUrl(url);
        setUsername(username);
        setPassword(password);
        setPoolSize(poolSize);
        setIdleConnectionTTL(idleConnectionTTL);
    }

    public DBStoreServiceDescriptor() {
        this.url = "";
        this.username = "";
        this.password = "";
        // Defaults of 5 pooled connections and an idle TTL of 300000; both would also pass the
        // setter checks, since 5 is at least 0 and 300000 is above 0.
        this.poolSize = 5;
        this.idleConnectionTTL = 300000L;
    }

    public DBStoreServiceDescriptor(DBStoreServiceDescriptor other) {
        // Reads the source's fields directly and passes them through the full constructor, so each
        // value is validated again rather than copied unchecked.
        this(other.url, other.username, other.password, other.poolSize, other.idleConnectionTTL);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        // Zero is accepted here, whereas the TTL setter below demands a value strictly above zero.
        Assert.greaterOrEqual(poolSize, 0L, labels[6]);
        this.poolSize = poolSize;
    }

    public long getIdleConnectionTTL() {
        return idleConnectionTTL;
    }

    public void setIdleConnectionTTL(long idleConnectionTTL) {
        Assert.greater(idleConnectionTTL, 0L, labels[5]);
        this.idleConnectionTTL = idleConnectionTTL;
    }


    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DBStoreServiceDescriptor that = (DBStoreServiceDescriptor) o;

        // Only the URL is compared, so two descriptors with the same URL but different credentials
        // or pool sizes are equal, which matches hashCode using the URL alone.
        if (!url.equals(that.url)) return false;

        return true;
    }

    public int hashCode() {
        return url.hashCode();
    }

    public String toString() {
        // The password field is not part of this text; the label entries supply the separators
        // between the username, pool size and TTL values.
        return labels[1] + url + '\'' +
                labels[0] + username + '\'' +
                labels[4] + labels[2] + poolSize +
                labels[3] + idleConnectionTTL +
                '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x37;
        return chars;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decode(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; length > i; i++)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 34 : i % 5 == 1 ? 46 : i % 5 ==
                    2 ? 123 : i % 5 == 3 ? 56 : 55));
        return new String(result).intern();
    }

}
