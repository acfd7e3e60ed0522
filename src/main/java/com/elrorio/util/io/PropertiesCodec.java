/*
 * Loads Properties from a stream and stores them with Properties.store; neither method closes the
 * stream it is given.
 */
package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesCodec implements DataCodec<Properties> {

    public Properties read(InputStream is) throws IOException {
        Properties properties = new Properties();
        properties.load(is);
        return properties;
    }

    public void write(Properties properties, OutputStream os) throws IOException {
        properties.store(os, "");
    }
}
