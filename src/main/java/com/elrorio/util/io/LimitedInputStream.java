/*
 * Wraps an input stream so that at most a given number of bytes can be read through it, tracking
 * the count in a Limit and reporting end of stream once the limit is reached. close reaches the
 * base only when the wrapper was built as its owner.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.Limit;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

    protected final InputStream base;
    protected final Limit limit;
    protected final boolean owner;

    public LimitedInputStream(InputStream base, long limit, boolean owner) {
        Assert.notNull(base);
        this.base = base;
        this.limit = new Limit(limit);
        this.owner = owner;
    }

    public int available() throws IOException {
        // Taking the smaller of the remaining allowance and the base's int estimate keeps the
        // result within int range.
        return (int) Math.min(limit.remained(), base.available());
    }

    public int read() throws IOException {
        if (limit.isExceeded()) return -1;
        int result = base.read();
        // A -1 from the base is still counted here, unlike in the array read.
        limit.increment();
        return result;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        Assert.isValidArray(b, off, len);
        if (limit.isExceeded()) return -1;
        // For example, with 10 bytes remaining and len 64, at most 10 bytes are requested from the
        // base.
        int length = (int) Math.min(limit.remained(), len);
        int read = base.read(b, off, length);
        if (read != -1) limit.increment(read);
        return read;
    }

    public void close() throws IOException {
        // A non-owning wrapper leaves the base open for its caller to close.
        if (!owner) return;
        base.close();
    }

    public long remained() {
        return limit.remained();
    }

    @Override
    public String toString() {
        return strings[2] + base +
               strings[0] + limit +
               strings[1] + owner + '}';
    }

    //region string constants
    private static final String[] strings = {
    /* 0 */ decrypt(toXorChars("")),
    /* 1 */ decrypt(toXorChars("")),
    /* 2 */ decrypt(toXorChars("")),
    };
    //endregion

    // obfuscation
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 'l';
        return chars;
    }

    // obfuscation
    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (0 == i % 5) ? '\t' : ((1 == i % 5) ? 'v' : ((2 == i % 5) ? 'V' : ((3 == i % 5) ? '~' : 'l')));
        return new String(chars).intern();
    }
}
