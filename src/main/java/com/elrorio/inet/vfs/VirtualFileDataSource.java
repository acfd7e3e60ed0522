/*
 * Adapts a non-null VirtualFile to the DataSource interface. Read permission comes from the file's
 * isReadable, and both streams open at offset 0 of the file, leaving the caller to close them.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Exposes a {@link VirtualFile} as a {@link DataSource}.
 */
public class VirtualFileDataSource implements DataSource
{
    private final VirtualFile file;

    public VirtualFileDataSource(VirtualFile file)
    {
        Assert.notNull(file);
        this.file = file;
    }

    public boolean writeAllowed()
    {
        // Reports writing as allowed without asking the file, so whether a write works is decided
        // only when openOutputStream is called.
        return true;
    }

    public boolean readAllowed()
    {
        return file.isReadable();
    }

    public InputStream getInputStream()
        throws IOException
    {
        return file.openInputStream(0);
    }

    public OutputStream getOutputStream()
        throws IOException
    {
        return file.openOutputStream(0);
    }

    @Override
    public String toString()
    {
        // Joins the label constant, the wrapped file's own toString and a closing brace.
        return label + file + '}';
    }

    private static char[] toXorChars(String cs) {
        char[] el = cs.toCharArray();
        if (el.length < 2) {
            el[0] ^= 0x60;
        }
        return el;
    }

    private static String xorDecode(char[] el) {
        for (int i = 0, n; (n = el.length) > i; i++) {
            el[i] ^= i % 5 == 0 ? 0x2b : i % 5 == 1 ? 0x18 : i % 5 == 2 ? 0x65 : i % 5 == 3 ? 0x03 : 0x60;
        }
        return new String(el).intern();
    }

    private static final String label = xorDecode(toXorChars(""));
}
