package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Protection of the data of the transfers of a session: what is read through wrapInput is protected, what is written through wrapOutput is unprotected.
 */
public interface SubsystemEventHandler {

    InputStream wrapInput(InputStream in) throws IOException;

    OutputStream wrapOutput(OutputStream out) throws IOException;
}
