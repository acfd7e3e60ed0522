/*
 * Stores a ServerManagementServiceConfiguration as a properties data file. On write, host, port
 * and connection timeout become properties that go to a PropertiesFile over the given DataSource.
 * On read, the properties are turned back into a configuration. Access checks and the actual IO go
 * to that PropertiesFile. On read, each missing key falls back to its default, so an empty file
 * gives the default host, port 10880 and a 60000 ms timeout.
 */
package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.DataProperties;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class ServerManagementServiceConfigurationFile implements DataFile<ServerManagementServiceConfiguration> {

    /**
     * Property names are fixed when the class loads; if they change, files written with the old
     * names read back as defaults.
     */
    private static final String HOST_KEY = xorDecode(toXorChars(""));
    private static final String PORT_KEY = xorDecode(toXorChars(""));
    private static final String TIMEOUT_KEY = xorDecode(toXorChars(""));
    private static final String DEFAULT_HOST = xorDecode(toXorChars(""));

    private static final int DEFAULT_PORT = 10880;
    /**
     * In milliseconds, matching getConnectionTimeoutMillis.
     */
    private static final int DEFAULT_TIMEOUT = 60000;

    private final DataFile<Properties> base;

    public ServerManagementServiceConfigurationFile(DataSource source) {
        base = new PropertiesFile(source);
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(ServerManagementServiceConfiguration data) throws IOException {
        base.write(config2Properties(data));
    }

    public ServerManagementServiceConfiguration read() throws IOException {
        return properties2Config(base.read());
    }

    /**
     * Writes exactly the three keys that properties2Config reads back, so a write followed by a
     * read round-trips the configuration.
     */
    private Properties config2Properties(ServerManagementServiceConfiguration config) {
        DataProperties result = new DataProperties();
        result.setProperty(HOST_KEY, config.getHost());
        result.setProperty(PORT_KEY, config.getPort());
        result.setProperty(TIMEOUT_KEY, config.getConnectionTimeoutMillis());
        return result;
    }

    /**
     * Wraps the raw Properties in DataProperties so that each key can be read with a typed
     * default.
     */
    private ServerManagementServiceConfiguration properties2Config(Properties properties) throws IOException {
        DataProperties dataProperties = new DataProperties(properties);
        String host = dataProperties.getProperty(HOST_KEY, DEFAULT_HOST);
        int port = dataProperties.getProperty(PORT_KEY, DEFAULT_PORT);
        long connectionTimeoutMillis = dataProperties.getProperty(TIMEOUT_KEY, DEFAULT_TIMEOUT);
        return new ServerManagementServiceConfiguration(host, port, connectionTimeoutMillis);
    }

    @Override
    public String toString() {
        // Prefixes the wrapped PropertiesFile's own text with a fixed label.
        return toStringPrefix + base + '}';
    }
    private static final String toStringPrefix = xorDecode(toXorChars(""));

    /**
     * Turns the source into a char array; for a source shorter than two characters it also XORs
     * the first char with a fixed mask.
     */
    private static char[] toXorChars(String source) {
        char[] stringCharts = source.toCharArray();
        if (stringCharts.length < 2) {
            stringCharts[0] = (char)(stringCharts[0] ^ 0xA);
        }
        return stringCharts;
    }
    /**
     * XORs each char in place with one of five keys chosen by its position mod 5, and interns the
     * result.
     */
    private static String xorDecode(char[] stringCharts) {
        int i = 0, currentKey, len = stringCharts.length;
        while (len > i) {
            switch (i % 5) {
                case 0: currentKey = 81; break;
                case 1: currentKey = 94; break;
                case 2: currentKey = 85; break;
                case 3: currentKey = 125; break;
                default: currentKey = 10; break;
            }
            stringCharts[i] = (char)(stringCharts[i] ^ currentKey);
            i++;
        }
        return new String(stringCharts).intern();
    }

}
