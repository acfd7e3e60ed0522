package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

/**
 * The file listing the class names of the JDBC drivers the server loads.
 */
public class DBDriverRegistry extends ComponentFile<String[]> {

    public DBDriverRegistry(DataSource source) {
        super(source, new ComponentCodec<String[]>(new XMLDataReader<String[]>(), new XMLDataWriter<String[]>()));
    }
}
