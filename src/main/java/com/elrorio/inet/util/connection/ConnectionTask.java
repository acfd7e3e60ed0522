/*
 * Runs a loop that keeps asking the connector for connections until the task is canceled, and
 * hands each one to the subclass's onConnection. Any Throwable from opening or handling a
 * connection goes to onError, which logs it at WARNING only while the task is not canceled. Both
 * cancel and onDone close the connector.
 */
package com.elrorio.inet.util.connection;

import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;

public abstract class ConnectionTask extends AbstractTask {
    private Connector connector;
    private static final String logMessage = decodeString(decodeChars(""));

    public ConnectionTask(Connector connector) {
        Assert.notNull(connector);
        this.connector = connector;
    }

    public Connector getConnector() {
        return connector;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Closing the connector after super.cancel() can interrupt an openConnection that is
        // blocked, such as a server accept. The error that results then reaches onError.
        connector.close();
    }

    @Override
    protected void execute() throws Exception {
        while (canceled.isFalse()) {
            try {
                // onConnection runs on this same thread, so the next openConnection waits until it
                // returns. A failure does not end the loop; the next pass simply tries again.
                onConnection(connector.openConnection());
            } catch (Throwable e) {
                onError(e);
            }
        }
    }

    @Override
    protected void onError(Throwable t) {
        if (canceled.isFalse()) {
            logConnectionError(t);
        }
    }

    protected abstract void onConnection(Connection connection);

    @Override
    protected void onDone() {
        super.onDone();
        connector.close();
    }

    protected void logConnectionError(Throwable t) {
        if (!logger.isLoggable(Level.WARNING)) {
            // nothing to do if we're not logging
            return;
        }
        logger.log(Level.WARNING, logMessage, t);
    }

    // first step of decoding the obfuscated log message
    private static char[] decodeChars(String source) {
        char[] buffer = source.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x15;
        }
        return buffer;
    }

    // applies the rolling XOR key and interns the result
    private static String decodeString(char[] buffer) {
        for (int i = 0, s = buffer.length; i < s; i++) {
            buffer[i] ^= (i % 5 == 0) ? '-' : (i % 5 == 1) ? '}' : (i % 5 == 2) ? 'k' : (i % 5 == 3) ? 'X' : 0x15;
        }
        return new String(buffer).intern();
    }
}
