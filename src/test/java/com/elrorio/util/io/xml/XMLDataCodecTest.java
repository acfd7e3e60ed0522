/*
 * Writes a bean as java.beans XML through a ComponentCodec and reads it back. It also expects an
 * IOException for a document that holds no object.
 */
package com.elrorio.util.io.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import org.junit.Test;

/**
 * The configuration files and the management messages are beans written as java.beans XML.
 */
public class XMLDataCodecTest {

    public enum Mode { ACTIVE, PASSIVE }

    /**
     * java.beans builds the bean with its public no-argument constructor and sets each property
     * through its setter, so the class, constructor and accessors must stay public.
     */
    public static class Settings {
        private String name;
        private int port;
        private Mode mode = Mode.ACTIVE;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getPort() { return port; }
        public void setPort(int port) { this.port = port; }
        public Mode getMode() { return mode; }
        public void setMode(Mode mode) { this.mode = mode; }
    }

    @Test
    public void writesAndReadsBackABean() throws IOException {
        // The registration is static on XMLDataWriter; it tells the writer how to encode Mode
        // values.
        XMLDataWriter.registerDelegate(Mode.class, new EnumPersistenceDelegate());
        DataCodec<Settings> codec = new ComponentCodec<Settings>(new XMLDataReader<Settings>(), new XMLDataWriter<Settings>());
        Settings settings = new Settings();
        settings.setName("server");
        settings.setPort(2121);
        // The values differ from the defaults (null, 0, ACTIVE), because java.beans XML leaves out
        // properties that equal them.
        settings.setMode(Mode.PASSIVE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(settings, out);
        Settings read = codec.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("server", read.getName());
        assertEquals(2121, read.getPort());
        assertEquals(Mode.PASSIVE, read.getMode());
    }

    @Test
    public void refusesDataThatIsNoObject() {
        try {
            // The java root holds no element, so there is no object to return.
            new XMLDataReader<Object>().read(new ByteArrayInputStream("<java></java>".getBytes(StandardCharsets.UTF_8)));
            fail("read an object of nothing");
        } catch (IOException expected) {
        }
    }
}
