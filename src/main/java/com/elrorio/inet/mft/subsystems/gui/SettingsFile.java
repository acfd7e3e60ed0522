/*
 * Stores StartupSettings as three properties: a name, an enabled flag and a secure flag. They are
 * kept in a properties file that a ComponentFile with a PropertiesCodec builds over the given data
 * source. write uses only the current keys. read tries the current key for each flag first and
 * falls back to a legacy key, so files written under either key set still load. The read and write
 * permission checks are passed straight through to the underlying file.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesCodec;

import java.io.IOException;
import java.util.Properties;

public class SettingsFile implements DataFile<StartupSettings> {

    private static final String NAME_KEY = decodeString(decodeChars(""));
    /**
     * Each flag has two keys. The non-legacy key is the only one written and is tried first on
     * read, while the legacy key is only ever read.
     */
    private static final String ENABLED_LEGACY_KEY = decodeString(decodeChars(""));
    private static final String ENABLED_KEY = decodeString(decodeChars(""));
    private static final String SECURE_LEGACY_KEY = decodeString(decodeChars(""));
    private static final String SECURE_KEY = decodeString(decodeChars(""));
    private final DataFile<Properties> propertiesFile;

    public SettingsFile(DataSource source) {
        propertiesFile = new ComponentFile<>(source, new PropertiesCodec());
    }

    public boolean writeAllowed() {
        return propertiesFile.writeAllowed();
    }

    public boolean readAllowed() {
        return propertiesFile.readAllowed();
    }

    /**
     * Builds a fresh Properties object, so every write replaces all three values. A null name
     * makes setProperty throw NullPointerException, because Properties rejects null values.
     */
    public void write(StartupSettings settings) throws IOException {
        Properties properties = new Properties();
        properties.setProperty(NAME_KEY, settings.name);
        properties.setProperty(ENABLED_KEY, Boolean.toString(settings.enabled));
        properties.setProperty(SECURE_KEY, Boolean.toString(settings.secure));
        propertiesFile.write(properties);
    }

    /**
     * The underlying read sits outside the try, so its IOException propagates unchanged, while any
     * failure from looking up keys is passed to IOTools.ioException and the result is thrown. A
     * missing name stays null. A missing flag, or any text other than "true" in any letter case,
     * parses as false.
     */
    public StartupSettings read() throws IOException {
        Properties properties = propertiesFile.read();
        try {
            String name = properties.getProperty(NAME_KEY);
            String isEnabled = getFirstProperty(properties, ENABLED_KEY, ENABLED_LEGACY_KEY);
            String isSecure = getFirstProperty(properties, SECURE_KEY, SECURE_LEGACY_KEY);

            boolean enabled = Boolean.parseBoolean(isEnabled);
            boolean secure = Boolean.parseBoolean(isSecure);
            return new StartupSettings(name, enabled, secure);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * The primary key wins whenever it is present. A file with only the legacy enabled key set to
     * "true" yields "true", but a primary "false" beside a legacy "true" yields "false", and null
     * comes back only if both are absent.
     */
    private String getFirstProperty(Properties properties, String key, String legacyKey) {
        String value = properties.getProperty(key);
        if (value == null) {
            value = properties.getProperty(legacyKey);
        }
        return value;
    }


    /**
     * toCharArray returns a new array that decodeString then overwrites in place.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Decodes an encoded literal by XOR with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // The key is picked by position modulo 5. For example, position 6 gives 6 % 5 = 1, so that
        // char is XORed with 9, and the interned result is shared by equal strings.
        for (int xPos = 0, xLen = chars.length; xPos < xLen; xPos++) {
            char c = chars[xPos];
            int k;
            switch (xPos % 5) {
                case 0:
                    k = 110;
                    break;
                case 1:
                    k = 9;
                    break;
                case 2:
                    k = 14;
                    break;
                case 3:
                    k = 107;
                    break;
                default:
                    k = 46;
                    break;
            }
            chars[xPos] = (char) (c ^ k);
        }

        return new String(chars).intern();
    }


}
