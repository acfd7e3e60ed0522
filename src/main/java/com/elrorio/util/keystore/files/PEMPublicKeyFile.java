/*
 * Saves and loads a public key as a text block through a DataSource. Writing emits a line from
 * messages, the Base64Format text of the key's encoded form and a closing line. Reading scans the
 * text for a start line, collects the trimmed lines up to an end line, decodes them with
 * Base64Format.parseData, and then offers the bytes to each DataReader in turn. Only the first
 * block found is used, and anything before it is skipped.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.PublicKey;
import java.util.Arrays;

public class PEMPublicKeyFile implements DataSourceFile<PublicKey> {

    private final DataSource source;
    /**
     * Used only by read(byte[]) after the text has been turned into bytes, tried in array order.
     */
    private final DataReader<PublicKey>[] readers;

    public PEMPublicKeyFile(DataSource source, DataReader<PublicKey>... readers) {
        Assert.notNull(source);
        this.source = source;
        this.readers = readers;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(PublicKey pKey) throws IOException {
        // Unlike the certificate writers, this write does not rewrap exceptions; the writer is
        // still handed to IOTools.close in finally.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(messages[1]);

            writer.newLine();

            writer.write(Base64Format.formatData(pKey.getEncoded()));

            writer.newLine();

            writer.write(messages[0]);

            writer.newLine();
        } finally {
            IOTools.close(writer);
        }
    }

    public PublicKey read() throws IOException {
        // The local named writer is the reader over the source's input stream, and finally hands
        // it to IOTools.close on every exit path.
        BufferedReader writer = new BufferedReader(new InputStreamReader(source.getInputStream()));
        try {
            // read out any data before the actual public key
            String line;
            while ((line = writer.readLine()) != null) {
                // Lines that do not contain messages[4] are skipped, so a leading header or other
                // text is tolerated.
                if (line.indexOf(messages[4]) == -1) {
                    continue;
                }

                StringBuffer data = new StringBuffer();

                // Collection stops at the first line containing messages[2]; if that line never
                // appears, everything up to end of stream is joined and decoded.
                while ((line = writer.readLine()) != null) {
                    if (line.indexOf(messages[2]) != -1) {
                        break;
                    }
                    // Trimming drops leading and trailing whitespace, including stray carriage
                    // returns, before the lines are joined into one string.
                    data.append(line.trim());
                }
                return read(Base64Format.parseData(data.toString()));
            }

            // Reached only when no line contains messages[4], such as on an empty source.
            throw new IOException(messages[3]);
        } finally {
            IOTools.close(writer);
        }
    }

    public DataSourceFile<PublicKey> copy(DataSource dataSource) {
        return new PEMPublicKeyFile(dataSource, readers);
    }

    @Override
    public String toString() {
        return messages[6] + source +
                messages[7] + Arrays.asList(readers) +
                '}';
    }

    private PublicKey read(byte[] bytes) throws IOException {
        for (DataReader<PublicKey> reader : readers) {
            try {
                // Each reader gets a new ByteArrayInputStream over the same bytes, so every
                // attempt starts at offset 0 regardless of how far a failed reader read.
                return reader.read(new ByteArrayInputStream(bytes));
            } catch (Exception e) {
                //iterate to next
            }
        }

        throw new IOException(messages[5]);
    }

    private static final String[] messages = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    /**
     * For arrays shorter than two chars, element 0 is XORed with 114 here and once more with 72 in
     * decodeString.
     */
    private static char[] prepareChars(String str) {
        char[] array = str.toCharArray();
        if (array.length < 2) {
            array[0] ^= 114;
        }
        return array;
    }

    /**
     * XORs each char in place with a key picked by i % 5, so the five keys repeat; index 6 (6 % 5
     * = 1) takes 34. The built String is interned.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 114;
                    break;
            }
            array[i] ^= key;
        }
        return new String(array).intern();
    }
}
