/*
 * Sends and receives typed messages over a SyncRawConnection by running a DataCodec against input
 * and output streams built on that connection. Addresses, attributes, creation time and closing
 * are all handed to the raw connection. Beyond the codec and the two streams, this class holds no
 * connection state of its own.
 */
package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Message connection over a raw connection: messages are read and written with a codec.
 */
public class SyncMessageConnectionImpl<M> implements SyncMessageConnection<M> {

    protected SyncRawConnection base;
    protected final DataCodec<M> messageCodec;
    protected InputStream in;
    protected OutputStream out;

    public SyncMessageConnectionImpl( SyncRawConnection base, DataCodec<M> messageCodec ) {
        Assert.notNull( messageCodec );
        this.messageCodec = messageCodec;
        setBase( base );
    }

    public SyncRawConnection getBase() {
        return base;
    }

    /**
     * Both streams are rebuilt over the new connection, so all reads and writes after a switch use
     * it.
     */
    public void setBase( SyncRawConnection base ) {
        Assert.notNull( base );
        this.base = base;
        in = new SyncRawConnection.ConnectionInputStream( base );
        out = new SyncRawConnection.ConnectionOutputStream( base );
    }

    public M read() throws ConnectionException {
        try {
            return messageCodec.read( in );
        } catch ( Exception e ) {
            // Every failure, including reaching the end of input, goes through
            // ConnectionException.connectionException, which picks the exception type.
            throw ConnectionException.connectionException( e );
        }
    }

    public void write( M message ) throws ConnectionException {
        try {
            messageCodec.write( message, out );
            // Flushed after each message so it is pushed to the raw connection before write
            // returns.
            out.flush();
        } catch ( Exception e ) {
            // ConnectionExceptions raised by the streams pass through unchanged; any other codec
            // error becomes a WriteException.
            throw e instanceof ConnectionException ? (ConnectionException)e : new WriteException( e );
        }
    }

    public long getCreationTime() {
        return base.getCreationTime();
    }

    public TransportAddress getLocalAddress() {
        return base.getLocalAddress();
    }

    public TransportAddress getRemoteAddress() {
        return base.getRemoteAddress();
    }

    public <T> T getAttribute( Object key ) {
        return base.getAttribute( key );
    }

    public <T> void setAttribute( Object key, T value ) {
        base.setAttribute( key, value );
    }

    public <T> T removeAttribute( Object key ) {
        return base.removeAttribute( key );
    }

    public Iterator getAttributesIterator() {
        return base.getAttributesIterator();
    }

    public boolean isClosed() {
        return base.isClosed();
    }

    /**
     * Closes the raw connection; the streams built over it are not closed separately.
     */
    public void close() {
        base.close();
    }

    public String toString() {
        return String.valueOf( base );
    }
}
