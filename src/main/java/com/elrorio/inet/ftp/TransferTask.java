/*
 * Runs one data transfer over a data connection on its own daemon thread, in one direction chosen
 * at start. The constructor binds the task to the session's RequestEvent, so a matching request
 * cancels it. startSending or startSending's counterpart startReceiving stores one stream, clears
 * the other and starts the thread. execute then sends or receives according to which stream is
 * set. onDone and cancel close the streams. Cancelling always closes the connection; a normal
 * finish closes it only when the transfer asks for that.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.RequestEventListener;
import com.elrorio.inet.ftp.handlers.ConnectionEvent;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.task.AbstractTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferTask extends AbstractTask implements RequestEventListener {

    //~ Instance fields --------------------------------------------------------------------------------------

    private final ConnectionContext session;
    private final Connection connection;
    /**
     * Not final because setTransfer can swap the implementation after construction.
     */
    private TransferEvent transfer;
    private InputStream inputStream;
    private OutputStream outputStream;
    private TransferListener listener;

    private final Logger logger;

    /**
     * Entries 0 to 4 are message formats for the receive-start, send-start, cancel, done and error
     * logs; entry 5 is the logger name and entry 6 the connection description format.
     */
    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    //~ Constructors -----------------------------------------------------------------------------------------

    /**
     * Creates a new TransferTask object.
     *
     * @param session the connection context.
     * @param connection the connection.
     * @param transfer the handler.
     */
    public TransferTask(ConnectionContext session, Connection connection, TransferEvent transfer) {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(transfer);
        this.transfer = transfer;
        // Registering in the constructor means a RequestEvent on this session can cancel the task
        // even before a transfer starts.
        this.session.bind(RequestEvent.class, this);
        this.logger = Logger.getLogger(strings[5]);
    }

    //~ Methods ----------------------------------------------------------------------------------------------

    public void setTransfer(TransferEvent handler) {
        Assert.notNull(handler);
        this.transfer = handler;
    }

    /**
     * Starts receiving data.
     *
     * @param outputStream destination stream.
     * @param listener the listener.
     */
    public void startReceiving(OutputStream outputStream, TransferListener listener) {
        // Clearing inputStream makes execute take the receive branch, even if this task sent data
        // before.
        this.inputStream = null;
        Assert.notNull(outputStream);
        this.outputStream = outputStream;
        Assert.notNull(listener);
        this.listener = listener;
        Thread t = new Thread(this);
        // As a daemon thread, the transfer does not keep the JVM alive on its own.
        t.setDaemon(true);
        logReceiveStart();
        t.start();
    }

    /**
     * Starts sending data.
     *
     * @param inputStream source stream.
     * @param listener the listener.
     */
    public void startSending(InputStream inputStream, TransferListener listener) {
        Assert.notNull(inputStream);
        this.inputStream = inputStream;
        // Clearing outputStream keeps execute on the send branch, which is tested first.
        this.outputStream = null;
        Assert.notNull(listener);
        this.listener = listener;
        Thread t = new Thread(this);
        t.setDaemon(true);
        logSendStart();
        t.start();
    }

    public boolean isSecure() {
        return connection instanceof SSLSocketConnection;
    }

    /**
     * Reports whether the transfer closes the connection when it finishes; onDone uses the same
     * test.
     */
    public boolean isPassive() {
        return transfer.closesConnection();
    }

    public boolean isConnectionClosed() {
        return connection.isClosed();
    }

    @Override
    public boolean isCanceled() {
        // Reads the canceled flag inherited from AbstractTask.
        return canceled.isTrue();
    }

    @Override
    public void cancel() {
        // Cancellation closes the connection, posts a ConnectionEvent for it, closes both streams
        // and unbinds from RequestEvent, whatever the transfer would do on completion.
        logCancel();
        super.cancel();
        connection.close();
        session.post(new ConnectionEvent(connection));
        IOTools.close(inputStream);
        IOTools.close(outputStream);
        session.unbind(RequestEvent.class, this);
    }

    public void handle(RequestEvent event) {
        // Compares by identity, so only an event for this exact session object cancels the
        // transfer.
        if (session == event.getSession()) {
            cancel();
        }
    }

    @Override
    protected void execute() throws Exception {
        // With both streams null neither branch runs, and the task finishes without moving data.
        if (inputStream != null) {
            transfer.send(inputStream, connection.getOutputStream(), listener);
        } else if (outputStream != null) {
            transfer.receive(connection.getInputStream(), outputStream, listener);
        }
    }

    @Override
    protected void onError(Throwable t) {
        // Reports the failure to the listener with a byte count of zero, whatever was moved before
        // the error.
        logError2(t);
        listener.transferCompleted(transfer, 0L, t);
    }

    @Override
    protected void onDone() {
        super.onDone();
        // When the transfer keeps the connection open, the task stays bound to RequestEvent, so a
        // later request can still cancel it and close the connection.
        if (transfer.closesConnection()) {
            connection.close();
            session.post(new ConnectionEvent(connection));
            session.unbind(RequestEvent.class, this);
        }
        // Both streams are closed on every completion, whichever direction ran.
        IOTools.close(inputStream);
        IOTools.close(outputStream);
        logDone();
    }

    // logging
    private void logReceiveStart() {
        // Checking the level first skips the string formatting when FINE logging is disabled; each
        // log helper below does the same.
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[0], describeConnection(session.getConnection()),
                    describeConnection(connection)));
        }
    }

    private void logSendStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[1], describeConnection(session.getConnection()),
                    describeConnection(connection)));
        }
    }

    private void logCancel() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[2], describeConnection(session.getConnection()),
                    describeConnection(connection)));
        }
    }

    private void logError2(Throwable t) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[4], describeConnection(session.getConnection()),
                    describeConnection(connection)), t);
        }
    }

    private void logDone() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[3], describeConnection(session.getConnection()),
                    describeConnection(connection)));
        }
    }

    private String describeConnection(Connection connection) {
        // Passes the local address and port, then the remote address and port, in that order, into
        // format entry 6.
        return String.format(strings[6], connection.getLocalAddress(), connection.getLocalPort(),
                connection.getRemoteAddress(), connection.getRemotePort());
    }


    // Decodes the obfuscated string table
    private static char[] decodeChars( String in ) {
        char[] c = in.toCharArray();
        if ( c.length < 2 )
            c[0] ^= '\u001e';
        return c;
    }

    private static String decodeString( char[] chars ) {
        char[] c = chars;
        int length = ( c = chars ).length;
        for ( int i = 0; length > i; i++ ) {
            c[i] ^= new char[] { 0x66, 0x18, 0x5a, 0x6b, 0x1e }[( i % 5 )];
        }
        return new String( c ).intern();
    }
}
