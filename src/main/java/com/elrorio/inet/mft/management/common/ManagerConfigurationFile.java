/*
 * Adapts a properties-based DataFile into a DataFile of ManagerConfiguration. write turns a
 * configuration into DataProperties under five static keys and hands it to a PropertiesFile. read
 * loads the properties back, fills in defaults for missing keys, and rebuilds a configuration. The
 * PropertiesFile is created with a StringCrypter and the password key. Read and write permissions
 * come straight from that underlying file.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class ManagerConfigurationFile implements DataFile<ManagerConfiguration> {
    private static final String HOST_KEY;
    private static final String PORT_KEY;
    private static final String USERNAME_KEY;
    private static final String PASSWORD_KEY;
    private static final String TIMEOUT_KEY;
    /**
     * The only state; every I/O call and permission check goes through it.
     */
    private final DataFile<Properties> base;

    public ManagerConfigurationFile(DataSource source, StringCrypter crypter) {
        // PASSWORD_KEY is already set here, since the static block runs before any instance is
        // created.
        base = new PropertiesFile(source, crypter, PASSWORD_KEY);
    }

    /**
     * Turns the passphrase into a Blowfish crypter, after passing it through StringTools.encode
     * with the table's entry 2.
     */
    public ManagerConfigurationFile(DataSource source, String passphrase) {
        this(source, StringCrypter.createBlowfishCrypter(StringTools.encode(passphrase, stringTable[2])));
    }

    /**
     * Uses a fixed passphrase from the string table.
     */
    public ManagerConfigurationFile(DataSource source) {
        this(source, stringTable[0]);
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(ManagerConfiguration configuration) throws IOException {
        base.write(config2Properties(configuration));
    }

    /**
     * Exceptions from the base read propagate unchanged.
     */
    public ManagerConfiguration read() throws IOException {
        return properties2Config(base.read());
    }

    public String toString() {
        return stringTable[3] + base + '}';
    }

    private Properties config2Properties(ManagerConfiguration configuration) {
        DataProperties properties = new DataProperties();
        properties.setProperty(HOST_KEY, configuration.getHost());
        properties.setProperty(PORT_KEY, configuration.getPort());
        properties.setProperty(USERNAME_KEY, configuration.getUsername());
        properties.setProperty(PASSWORD_KEY, configuration.getPassword());
        properties.setProperty(TIMEOUT_KEY, configuration.getConnectionTimeout());
        return properties;
    }

    /**
     * A loaded value that fails ManagerConfiguration's checks, such as port 0 or a negative
     * timeout, is rejected by its constructor, not here.
     */
    private ManagerConfiguration properties2Config(Properties properties) throws IOException {
        DataProperties dataProperties = new DataProperties(properties);
        String host = dataProperties.getProperty(HOST_KEY, stringTable[1]);
        // The port, timeout, username and password defaults match those of ManagerConfiguration's
        // no-argument constructor.
        int port = dataProperties.getProperty(PORT_KEY, 10880);
        String username = dataProperties.getProperty(USERNAME_KEY, "");
        String password = dataProperties.getProperty(PASSWORD_KEY, "");
        long timeout = dataProperties.getProperty(TIMEOUT_KEY, 0);
        return new ManagerConfiguration(host, port, timeout, username, password);
    }
    /**
     * Declared before the static block, so it is filled first in textual initialization order.
     */
    private static final String[] stringTable = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    static {
        // The final key constants are assigned here instead of at their declarations, and each is
        // decoded once when the class is initialized.
        PASSWORD_KEY = xorDecode(toXorChars(""));
        USERNAME_KEY = xorDecode(toXorChars(""));
        PORT_KEY = xorDecode(toXorChars(""));
        HOST_KEY = xorDecode(toXorChars(""));
        TIMEOUT_KEY = xorDecode(toXorChars(""));
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    /**
     * Masks each char in place by index modulo 5 and interns the result.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
