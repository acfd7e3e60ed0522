/*
 * Persists a single long number of milliseconds as one named property in a Java properties
 * document on a data source. Read loads the whole document, looks up the name and parses the
 * trimmed value. Write replaces the document with just that one property, so other properties in
 * the source do not survive a write. Read and write permissions are those of the source.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps the last time the server was seen running (the licence's clock), as a property of a data source.
 */
public class LicenseStore implements DataFile<Long> {

    private final DataSource source;
    private final String name;

    public LicenseStore(DataSource source, String name) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(name);
        this.name = name;
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public Long read() throws IOException {
        Properties properties = new Properties();
        InputStream input = source.getInputStream();
        try {
            properties.load(input);
        } finally {
            IOTools.close(input);
        }
        String value = properties.getProperty(name);
        // A missing property and an unparsable value both surface as IOException, so callers
        // handle one failure type; for example, " 1700 " reads as 1700, while "abc" fails.
        if (value == null) {
            throw new IOException(name);
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new IOException(e);
        }
    }

    public void write(Long millis) throws IOException {
        Properties properties = new Properties();
        // Unboxing for Long.toString means a null argument throws NullPointerException before the
        // output stream is opened.
        properties.setProperty(name, Long.toString(millis));
        OutputStream output = source.getOutputStream();
        try {
            // A null comment makes store write only its timestamp comment line before the
            // property.
            properties.store(output, null);
        } finally {
            IOTools.close(output);
        }
    }
}
