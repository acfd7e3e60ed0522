/*
 * Reads and writes a WebConfiguration kept in the given data source, encoded as XML through a
 * codec that pairs an XML reader with an XML writer.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

/**
 * The file of the web service configuration.
 */
public class WebServiceSource extends ComponentFile<WebConfiguration> {

    public WebServiceSource(DataSource source) {
        super(source, new ComponentCodec<WebConfiguration>(new XMLDataReader<WebConfiguration>(), new XMLDataWriter<WebConfiguration>()));
    }
}
