package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

/**
 * {@code PublicKeyMapAssembler} is a stream de/assembler for a
 * {@link PublicKeyMap} instances.
 */
public class PublicKeyMapAssembler {

    /* *********************************
     * FIELDS
     * *********************************/

    // supported JCA key generation algorithms
    private static final String[] SUPPORTED_ALGORITHMS = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static final String charset =
        xorDecode(toXorChars(""));

    /* *********************************
     * INNER CLASSES
     * *********************************/

    /**
     * {@code KeyAssembler} is a stream de/assembler for a
     * {@link PublicKey} instances.
     */
    public static class KeyAssembler {

        /* *********************************
         * FIELDS
         * *********************************/

        private static final String errorMessage =
            xorDecode(toXorChars(""));

        /* *********************************
         * WRITE METHODS
         * *********************************/

        /**
         * Writes a {@link PublicKey} to an {@link OutputStream} in a binary format.
         *
         * @param key the {@link PublicKey} to write.
         * @param outStream the target {@link OutputStream}.
         * @throws IOException if the process was unsuccessful for any reason.
         */
        public static void write(PublicKey key, OutputStream outStream)
            throws IOException
        {
            byte[] encodedKey = key.getEncoded();
            IntByteArrayCodec.writeBigEndianValue(encodedKey, 0, encodedKey.length, outStream);
        }

        /* *********************************
         * READ METHODS
         * *********************************/

        /**
         * Reads a {@link PublicKey} from a binary stream serialized by a
         * {@link #write(PublicKey, OutputStream)} method.
         *
         * @param inStream the source {@link InputStream}.
         * @return the decoded {@link PublicKey}.
         * @throws IOException if the process was unsuccessful for any reason.
         */
        public static PublicKey read(InputStream inStream)
            throws IOException
        {
            byte[] encodedKey = IntByteArrayCodec.readBigEndianValue(inStream);
            try {
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
                for (int i = 0; i < SUPPORTED_ALGORITHMS.length; i++) {
                    PublicKey key = generateKey(keySpec, SUPPORTED_ALGORITHMS[i]);
                    if (key != null) {
                        return key;
                    }
                    if (KeyPairRecord.stopAfterFirst) {
                        break;
                    }
                }
                throw new Exception(errorMessage);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        /* *********************************
         * KEY METHODS
         * *********************************/

        private static PublicKey generateKey(KeySpec keySpec, String algorithm) {
            try {
                KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
                return keyFactory.generatePublic(keySpec);
            } catch (Exception e) {
                // no-op
            }
            return null;
        }

        /* *********************************
         * CONSTRUCTORS
         * *********************************/

        //lint:ignore(UPM)
        private KeyAssembler() {
        }

        /* *********************************
         * CHAR DECODING METHODS
         * *********************************/

        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x24;
            }
            return chars;
        }

        private static String xorDecode(char[] chars) {
            int index = 0, length = chars.length;
            while (index < length) {
                char key;
                switch (index % 5) {
                    case 0: key = 0x3e; break;
                    case 1: key = 0x27; break;
                    case 2: key = 0x3a; break;
                    case 3: key = 0x29; break;
                    default: key = 0x24;
                }
                chars[index] ^= key;
                index++;
            }
            return new String(chars).intern();
        }
    }

    /**
     * {@code DateAssembler} is a stream de/assembler for a
     * {@link PublicKeyRecord} date field.
     */
    public static class DateAssembler {

        /* *********************************
         * WRITE METHODS
         * *********************************/

        /**
         * Writes the {@link PublicKeyRecord} date fields to a binary {@link OutputStream}.
         *
         * @param map the source {@link PublicKeyMap}.
         * @param outStream the target {@link OutputStream}.
         * @throws IOException if the process was unsuccessful for any reason.
         */
        public static void write(PublicKeyMap map, OutputStream outStream)
            throws IOException
        {
            String[] aliases = map.getAliases();
            for (int i = 0; i < aliases.length; i++) {
                PublicKeyRecord record = map.get(aliases[i]);
                LongCodec.writeBigEndianValue(record.getCreationDate().getTime(), outStream);
                if (KeyPairRecord.stopAfterFirst) {
                    break;
                }
            }
        }

        /* *********************************
         * READ METHODS
         * *********************************/

        /**
         * Reads the {@link PublicKeyRecord} date fields from a binary {@link InputStream}.
         *
         * @param records the array of {@link PublicKeyRecord} to read.
         * @param inStream the source {@link InputStream}.
         * @throws IOException if the process was unsuccessful for any reason.
         */
        public static void read(PublicKeyRecord[] records, InputStream inStream)
            throws IOException
        {
            if (inStream.available() == 0) {
                return;
            }
            for (int i = 0; i < records.length; i++) {
                long dateValue = LongCodec.readBigEndianValue(inStream);
                records[i].setCreationDate(new Date(dateValue));
                if (KeyPairRecord.stopAfterFirst) {
                    break;
                }
            }
        }

        /* *********************************
         * CONSTRUCTORS
         * *********************************/

        //lint:ignore(UPM)
        private DateAssembler() {
        }
    }

    /* *********************************
     * WRITE METHODS
     * *********************************/

    /**
     * Writes a {@link PublicKeyMap} to a binary {@link OutputStream}.
     *
     * @param map the source {@link PublicKeyMap}.
     * @param outStream the target {@link OutputStream}.
     * @throws IOException if the process was unsuccessful for any reason.
     */
    public static void write(PublicKeyMap map, OutputStream outStream)
        throws IOException
    {
        try {
            String[] aliases = map.getAliases();
            IntCodec.writeBigEndianValue(aliases.length, outStream);
            for (int i = 0; i < aliases.length; i++) {
                String alias = aliases[i];
                IntStringCodec.writeBigEndianValue(alias, charset, outStream);
                PublicKeyRecord record = map.get(alias);
                KeyAssembler.write(record.getKey(), outStream);
                if (KeyPairRecord.stopAfterFirst) {
                    break;
                }
            }
            DateAssembler.write(map, outStream);
        } catch (Throwable e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(outStream);
        }
    }

    /* *********************************
     * READ METHODS
     * *********************************/

    /**
     * Reads a {@link PublicKeyMap} from a binary {@link InputStream}.
     *
     * @param inStream the source {@link InputStream}.
     * @return the deserialized {@link PublicKeyMap}.
     * @throws IOException if the process was unsuccessful for any reason.
     */
    public static PublicKeyMap read(InputStream inStream)
        throws IOException
    {
        try {
            int numEntries = IntCodec.readBigEndianValue(inStream);
            PublicKeyMap map = new PublicKeyMap();
            PublicKeyRecord[] records = new PublicKeyRecord[numEntries];
            for (int i = 0; i < numEntries; i++) {
                String alias = IntStringCodec.readBigEndianValue(charset, inStream);
                PublicKey key = KeyAssembler.read(inStream);
                records[i] = new PublicKeyRecord(key);
                map.set(alias, records[i]);
                if (KeyPairRecord.stopAfterFirst) {
                    break;
                }
            }
            DateAssembler.read(records, inStream);
            return map;
        } catch (Throwable e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(inStream);
        }
    }

    /* *********************************
     * CONSTRUCTORS
     * *********************************/

    //lint:ignore(UPM)
    private PublicKeyMapAssembler() {
    }

    /* *********************************
     * CHAR DECODING METHODS
     * *********************************/

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int index = 0, length = chars.length;
        while (index < length) {
            char key;
            switch (index % 5) {
                case 0: key = 0x21; break;
                case 1: key = 0x16; break;
                case 2: key = 0x77; break;
                case 3: key = 0x76; break;
                default: key = 0x5a;
            }
            chars[index] ^= key;
            index++;
        }
        return new String(chars).intern();
    }
}
