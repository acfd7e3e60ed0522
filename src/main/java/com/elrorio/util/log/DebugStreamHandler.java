/*
 * A StreamHandler that flushes after every record it accepts, so each line reaches the stream at
 * once. It keeps the stream so callers can get it back through stream(), and it uses
 * DebugFormatter unless another formatter is given.
 */
package com.elrorio.util.log;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class DebugStreamHandler extends StreamHandler {

    /**
     * Kept here because StreamHandler offers no getter for the stream it writes to.
     */
    private final OutputStream out;

    public DebugStreamHandler( OutputStream out, Formatter formatter ) {
        super( out, formatter );
        this.out = out;
    }

    public DebugStreamHandler( OutputStream out ) {
        this( out, new DebugFormatter() );
    }

    public void publish( LogRecord record ) {
        if ( isLoggable( record ) ) {
            super.publish( record );
            flush();
        }
    }

    public OutputStream stream() {
        return out;
    }

}
