/*
 * Read-only DataSource that opens a named resource through a class loader. When no loader is
 * given, it uses the one that loaded this class. Reads succeed only if the resource exists;
 * writeAllowed always reports false, and any request for an output stream throws IOException.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceSource implements DataSource {

    private final ClassLoader classLoader;
    private final String resourceName;

    public ResourceSource(String resourceName, ClassLoader classLoader) {
        Assert.notNull(resourceName);
        this.resourceName = resourceName;
        // A null loader falls back to the loader of ResourceSource itself.
        this.classLoader = (null != classLoader) ? classLoader : getClass().getClassLoader();
    }

    public ResourceSource(String resourceName) {
        this(resourceName, null);
    }

    public boolean writeAllowed() {
        return false;
    }

    public boolean readAllowed() {
        // Availability is tested by opening and closing the resource; any exception, including a
        // missing resource, yields false.
        try {
            InputStream is = getInputStream();
            is.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public InputStream getInputStream() throws IOException {
        InputStream is = classLoader.getResourceAsStream(resourceName);
        // getResourceAsStream returns null for a missing resource, so this turns that case into an
        // IOException built from the resource name and loader.
        if (null == is) throw new IOException(String.format(strings[2], this.resourceName, this.classLoader));
        return is;
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException(strings[1]);
    }

    @Override
    public String toString() {
        return strings[0] + resourceName + '\'' + "";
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
        if (chars.length < 2) chars[0] ^= '#';
        return chars;
    }

    // obfuscation
    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (0 == i % 5) ? '?' : ((1 == i % 5) ? '\005' : ((2 == i % 5) ? 'V' : ((3 == i % 5) ? '\013' : '#')));
        return new String(chars).intern();
    }
}
