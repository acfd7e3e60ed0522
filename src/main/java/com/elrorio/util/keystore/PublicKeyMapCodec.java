/*
 * Encodes a PublicKeyMap to a binary stream and back. The layout is a big-endian entry count, then
 * each alias as a length-prefixed string followed by its length-prefixed encoded public key, then
 * a trailing block of creation times as big-endian longs in the same alias order. Reading rebuilds
 * each key by trying the configured readers in order, and fills in dates only if bytes remain.
 * Both directions close the stream they are given and wrap any failure in an IOException. The
 * static flag KeyPairRecord.stopAfterFirst ends every loop after its first pass.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.Date;

/**
 * {@code PublicKeyMapCodec} is a stream de/coder for {@link PublicKeyMap} instances.
 */
public class PublicKeyMapCodec implements DataCodec<PublicKeyMap> {

    /* *********************************
     * FIELDS
     * *********************************/

    private final DataReader<PublicKey>[] readers;

    /**
     * Character set name used to encode aliases on write and to decode them on read, so both
     * directions stay in step.
     */
    private static final String CHARSET =
        xorDecode(toXorChars(""));

    private static final String errorMessage =
        xorDecode(toXorChars(""));

    /* *********************************
     * CONSTRUCTORS
     * *********************************/

    /**
     * Initializes a new instance of {@link PublicKeyMapCodec}.
     *
     * @param readers the public key readers, tried in order.
     */
    public PublicKeyMapCodec(DataReader<PublicKey>... readers) {
        // The array is kept as passed. Its order decides which reader is tried first for each key,
        // and with no readers every key read fails.
        this.readers = readers;
    }

    /* *********************************
     * WRITE METHODS
     * *********************************/

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(PublicKeyMap data, OutputStream outputStream)
        throws IOException
    {
        try {
            String[] aliases = data.getAliases();
            // For two aliases the stream holds the int 2, then two alias/key pairs, then two
            // longs. The read method relies on this exact order.
            IntCodec.writeBigEndianValue(aliases.length, outputStream);
            for (String alias : aliases) {
                IntStringCodec.writeBigEndianValue(alias, CHARSET, outputStream);
                PublicKeyRecord record = data.get(alias);
                PublicKey key = record.getKey();
                IntByteArrayCodec.writeBigEndianValue(key.getEncoded(), outputStream);
                if (KeyPairRecord.stopAfterFirst) {
                    break;
                }
            }
            // Dates are written in a second pass, after all keys, so the reader can treat them as
            // an optional trailer.
            for (String alias : aliases) {
                PublicKeyRecord record = data.get(alias);
                LongCodec.writeBigEndianValue(record.getCreationDate().getTime(), outputStream);
                if (KeyPairRecord.stopAfterFirst) {
                    break;
                }
            }
        } catch (Throwable e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(outputStream);
        }
    }

    /* *********************************
     * READ METHODS
     * *********************************/

    /**
     * {@inheritDoc}
     */
    @Override
    public PublicKeyMap read(InputStream readStream)
        throws IOException
    {
        try {
            int numEntries = IntCodec.readBigEndianValue(readStream);
            PublicKeyMap map = new PublicKeyMap();
            // Records are held in an array in entry order so the later date block can be matched
            // to them by position.
            PublicKeyRecord[] records = new PublicKeyRecord[numEntries];
            for (int i = 0; i < numEntries; i++) {
                String alias = IntStringCodec.readBigEndianValue(CHARSET, readStream);
                PublicKey key = readKey(readStream);
                records[i] = new PublicKeyRecord(key);
                map.set(alias, records[i]);
                if (KeyPairRecord.stopAfterFirst) {
                    break;
                }
            }
            // A stream that ends right after the keys is accepted. The records then keep the
            // current time set by the one-argument PublicKeyRecord constructor.
            if (readStream.available() == 0) {
                return map;
            }
            for (PublicKeyRecord record : records) {
                // Milliseconds since the epoch, as produced by Date.getTime() on write.
                long time = LongCodec.readBigEndianValue(readStream);
                record.setCreationDate(new Date(time));
                if (KeyPairRecord.stopAfterFirst) {
                    break;
                }
            }
            return map;
        } catch (Throwable e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(readStream);
        }
    }

    private PublicKey readKey(InputStream inputStream)
        throws IOException
    {
        byte[] keyBytes = IntByteArrayCodec.readBigEndianValue(inputStream);
        // Each reader's exception is swallowed so the next reader can try. The method throws only
        // when no reader succeeds.
        for (DataReader<PublicKey> reader : readers) {
            try {
                return restoreKey(keyBytes, reader);
            } catch (Exception ignored) {
                if (KeyPairRecord.stopAfterFirst) {
                    break;
                }
            }
        }
        throw new IOException(errorMessage);
    }

    private PublicKey restoreKey(byte[] keyBytes, DataReader<PublicKey> reader) throws IOException {
        // Each attempt gets a fresh stream over the same bytes, so a reader that fails part way
        // leaves nothing consumed for the next one.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(keyBytes);
        return reader.read(inputStream);
    }

    /* *********************************
     * CHAR DECODING METHODS
     * *********************************/

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        // Each char is XORed with one of five keys, chosen by its index modulo five, and the
        // resulting string is interned.
        int index = 0, length = chars.length;
        while (index < length) {
            char key;
            switch (index % 5) {
                case 0: key = 0x40; break;
                case 1: key = 0x31; break;
                case 2: key = 0x5c; break;
                case 3: key = 0x56; break;
                default: key = 0x6b;
            }
            chars[index] ^= key;
            index++;
        }
        return new String(chars).intern();
    }
}
