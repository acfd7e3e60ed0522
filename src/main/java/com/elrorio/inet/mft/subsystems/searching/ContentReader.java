/*
 * Reads a whole byte stream into a String, decoding it with one fixed charset and reading through
 * IOTools.readFile. The no-argument constructor gets the charset name from a decoded constant, and
 * Charset.forName throws if that name is unknown. Any failure during the read, including unchecked
 * errors, reaches the caller as a ContentException that carries the original cause.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class ContentReader implements ContentExtractor
{

    private final Charset charset;



    public ContentReader(Charset charset)
    {
        Assert.notNull(charset);
        this.charset = charset;
    }

    public ContentReader()
    {
        // The charset is looked up each time this constructor runs.
        this(Charset.forName(strings));
    }

    
    public String extractText(InputStream content) throws ContentException
    {
        try
        {
            return IOTools.readFile(new BufferedReader(new InputStreamReader(content, charset)));
        }
        catch (Throwable e)
        {
            // Catching Throwable wraps even Errors, so callers only have to handle
            // ContentException.
            throw new ContentException(e);
        }
    }
        // XOR-decodes an embedded string constant
        private static String decode(char[] encoded)
    {
        // The XOR rewrites the given array in place.
        char[] decoded = encoded;
        for (int offset = 0, len = decoded.length; offset < len; offset++)
        {
            final int key;
            // Offsets 0, 5 and 10 use key 86, and offset 8 uses key 51.
            switch (offset % 5)
            {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 115;
                    break;
            }
            decoded[offset] = (char) (decoded[offset] ^ key);
        }
        return new String(decoded).intern();
    }

    private static char[] toChars(String str)
    {
        char[] out = str.toCharArray();
        if (out.length < 2)
        {
            // A one-character input is XORed an extra time with 0x73 (115) before decode runs.
            out[0] ^= 0x73;
        }
        return out;
    }
	/**
	 * Decoded once during class initialization to name the default charset.
	 */
	private static final String strings = decode(toChars(
            ""
    ));
    public static boolean enabled;
}
