/*
 * Identity stream filter: each wrap and unwrap method returns the very stream it receives, so it
 * adds no layer and needs no cleanup.
 */
package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;

public class PassThroughStreamFilter implements SubsystemEventHandler {

    public InputStream wrapInput(InputStream in) {
        return in;
    }

    public InputStream unwrapInput(InputStream in) {
        return in;
    }

    public OutputStream wrapOutput(OutputStream out) {
        return out;
    }

    public OutputStream unwrapOutput(OutputStream out) {
        return out;
    }

}
