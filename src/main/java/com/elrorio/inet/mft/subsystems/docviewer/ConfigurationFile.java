/*
 * Maps a DocumentViewerConfiguration (proxy host and port, customer id, license key) to a
 * properties file in a fixed subdirectory of the given parent. Reading and writing go through a
 * PropertiesFile over that file, so write and access-permission rules come from that base. The
 * file's modification time is recorded on each read, so isModified can report changes made after
 * the last read.
 */
package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class ConfigurationFile implements DataFile<DocumentViewerConfiguration> {

    private static final String LICENSE_KEY = decode(toChars(""));
    private static final String PROXY_PORT = decode(toChars(""));
    private static final String FILENAME =
            decode(toChars(""));
    private static final String PROXY_HOST = decode(toChars(""));
    private static final String CUSTOMER_ID = decode(toChars(""));
    /**
     * Resolved once in the constructor as parent/subdirectory/filename.
     */
    private final File sourceFile;
    private final DataFile<Properties> base;
    /**
     * Zero until the first read; afterwards it holds the file timestamp seen at that read.
     */
    private long lastModified;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public ConfigurationFile(File parent) {
        sourceFile = new File(parent + File.separator + STRINGS[0] + File.separator + FILENAME);
        this.base = new PropertiesFile(new FileSource(sourceFile));
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public boolean isModified() {
        // Before any read this is true whenever the file exists. For a missing file,
        // File.lastModified returns 0, so it is false. Because write does not update lastModified,
        // a write of its own can also make this true.
        return lastModified != sourceFile.lastModified();
    }

    public void write(DocumentViewerConfiguration data) throws IOException {
        // Starts from the existing properties, so keys other than these four are preserved on
        // write.
        Properties properties = base.read();
        // Properties rejects null values, so each of the four configuration fields must be
        // non-null.
        properties.setProperty(PROXY_HOST, data.getHost());
        properties.setProperty(PROXY_PORT, String.valueOf(data.getPort()));
        properties.setProperty(CUSTOMER_ID, data.getCustomerId());
        properties.setProperty(LICENSE_KEY, data.getLicenseKey());
        base.write(properties);
    }

    public DocumentViewerConfiguration read() throws IOException {
        Properties properties = base.read();
        // Records the timestamp after the read succeeds, so a failed read leaves the previous
        // value for isModified.
        lastModified = sourceFile.lastModified();
        return new DocumentViewerConfiguration(
                properties.getProperty(PROXY_HOST),
                Integer.parseInt(properties.getProperty(PROXY_PORT)),
                properties.getProperty(CUSTOMER_ID),
                properties.getProperty(LICENSE_KEY)
        );
    }

    public String toString() {
        return STRINGS[3] + sourceFile +
                STRINGS[2] + base +
                STRINGS[1] + lastModified +
                '}';
    }

    // First step of decoding the masked string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String decode(char[] chars) {
        // Same position-based XOR scheme as the other files, with this file's own key set.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
