/*
 * Binds the JMX service configuration to a data source. It reads and writes the configuration as
 * XML through a component codec built from an XML reader and an XML writer.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

/**
 * The file of the JMX service configuration.
 */
public class JmxConfigurationFile extends ComponentFile<JmxServiceConfiguration> {

    public JmxConfigurationFile(DataSource source) {
        super(source, new ComponentCodec<JmxServiceConfiguration>(new XMLDataReader<JmxServiceConfiguration>(), new XMLDataWriter<JmxServiceConfiguration>()));
    }
}
