/*
 * Wraps another PublicKey codec in a line-based text form. write has the base codec produce the
 * key's binary form in memory, formats it as base64 between strings[7] and strings[6], and encodes
 * the result. read skips lines until one contains strings[4], then gathers body lines until one
 * contains strings[5]. It decodes the gathered text and hands the bytes to the base codec. The
 * base codec therefore owns the inner binary layout, and the shared strings table supplies the
 * markers, the charset name and the messages.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.PublicKey;

public class PuttyPublicKeyCodec implements DataCodec<PublicKey> {

    /**
     * Never null, because the main constructor checks it. The reader-only and writer-only
     * constructors pass null for the other half of the ComponentCodec.
     */
    private final DataCodec<PublicKey>  base;

    private static final String[] strings = {
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars(""))
    };

    public PuttyPublicKeyCodec(DataCodec<PublicKey> codec) {
        Assert.notNull(codec);
        this.base = codec;
    }

    public PuttyPublicKeyCodec(DataReader<PublicKey> reader) {
        // Wraps a lone reader for read use; the writer slot of the ComponentCodec is null.
        this(new ComponentCodec<PublicKey>(reader, null));
    }

    public PuttyPublicKeyCodec(DataWriter<PublicKey> writer) {
        this(new ComponentCodec<PublicKey>(null, writer));
    }

    public void write(PublicKey data, OutputStream outputStream) throws IOException {
        try {
            StringBuilder buffer = new StringBuilder(strings[7]);
            ByteArrayOutputStream publicKeyBuffer = new ByteArrayOutputStream();
            // The key is encoded into memory first, because base64 formatting needs the complete
            // byte array.
            base.write(data, publicKeyBuffer);
            buffer.append(Base64Format.formatData(publicKeyBuffer.toByteArray())).append(strings[6]);
            outputStream.write(StringTools.encode(buffer.toString(), strings[0]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream inputStream) throws IOException {
        // Input is decoded with the charset named by strings[0], the same name write passes to
        // StringTools.encode.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, strings[0]));
        try {
            String currentToken;
            while (true) {
                // If the input ends before any line contains the start marker, there is no key
                // block, so an IOException carrying strings[1] is thrown.
                if ((currentToken = reader.readLine()) == null) {
                    throw new IOException(strings[1]);
                }
                if (currentToken.indexOf(strings[4]) != -1) {
                    break;
                }
            }

            StringBuffer publicKey = new StringBuffer();

            // Collection stops at end of input or at the first line containing strings[5]. A
            // missing end marker is not an error; the lines read so far are used.
            while (((currentToken = reader.readLine()) != null) && (currentToken.indexOf(strings[5]) == -1)) {
                // Lines that start with strings[3] or strings[2] are header lines, not base64, and
                // are never added to the body.
                boolean extraTokens = ((currentToken.startsWith(strings[3])) || (currentToken.startsWith(strings[2])));
                if (extraTokens && currentToken.endsWith("")) {
                    // skip the continuation line of a header
                    reader.readLine();
                } else if (!extraTokens) {
                    // Trimming lets indented or padded lines join into one continuous base64
                    // string.
                    publicKey.append(currentToken.trim());
                }
                if ((KeyStoreWriter.flag != 0)) {
                    break;
                }
            }

            // The joined body is decoded in one pass, and the base codec parses the resulting
            // bytes from an in-memory stream.
            byte[] decodeValue = Base64Format.parseData(publicKey.toString());
            return base.read(new ByteArrayInputStream(decodeValue));

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        // Includes the wrapped codec's own text, so nested codecs print as a chain.
        return strings[8] + base + '}';
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char)(((int)chars[0]) ^ 0x45);
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(((int)chars[i]) ^ (i % 5 == 0 ? 12 : i % 5 == 1 ? 110 : i % 5 == 2 ? 76 : i % 5 == 3 ? 94 : 69));
        }
        return new String(chars).intern();
    }
}
