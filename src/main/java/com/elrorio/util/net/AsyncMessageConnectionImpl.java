/*
 * Turns a blocking SyncRawConnection into an AsyncMessageConnection. Streams wrapped around the
 * base are read and written through a DataCodec. start submits this object to an ExecutorService,
 * so run decodes messages on a pool thread and hands each to the listener. Metadata, attributes
 * and closed state come straight from the base. The volatile stopped flag is checked only between
 * reads, so a read already blocked goes on until it returns, times out or fails.
 */
package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

public class AsyncMessageConnectionImpl<M> implements AsyncMessageConnection<M>, Runnable {

    protected SyncRawConnection base;
    protected final DataCodec<M> messageCodec;
    protected final ExecutorService engine;
    protected OutputStream out;
    protected InputStream in;

    /**
     * Volatile because stop is called on a different thread from the one executing run.
     */
    protected volatile boolean stopped;

    protected Listener<M> listener;

    private static final String[] labels = {
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ) };

    /**
     * All three arguments must be non-null. The streams are built here, so write works even before
     * start.
     */
    public AsyncMessageConnectionImpl( SyncRawConnection base, DataCodec<M> messageCodec, ExecutorService engine ) {
        Assert.notNull( base );
        this.base = base;
        Assert.notNull( messageCodec );
        this.messageCodec = messageCodec;
        Assert.notNull( engine );
        this.engine = engine;

        initStreams();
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

    public <T> void setAttribute( Object key, T attribute ) {
        base.setAttribute( key, attribute );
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
     * Closes the base first, then notifies the listener. Before start the listener is null and no
     * callback fires.
     */
    public void close() {
        base.close();
        if ( listener != null ) {
            listener.onConnectionClosed( this );
        }
    }

    /**
     * The listener is stored before the task is submitted, so run sees it. Each call submits one
     * more run task to the engine.
     */
    public void start( Listener<M> listener ) throws ConnectionException {
        Assert.notNull( listener );

        this.listener = listener;
        this.stopped = false;
        engine.submit( this );
    }

    /**
     * Only sets the flag. The base is not closed, and a read in progress is not interrupted.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * The flush pushes the encoded message out of the stream at once. Any exception, checked or
     * not, is wrapped in WriteException.
     */
    public void write( M message ) throws ConnectionException {
        try {
            messageCodec.write( message, out );
            out.flush();
        } catch ( Exception e ) {
            throw new WriteException( e );
        }
    }

    /**
     * TransportAddress.flag is read once at entry. While that snapshot is false, the loop reads
     * message after message and returns as soon as stopped is seen. When it is true, a single
     * message is read and run ends. Any Throwable from decoding or from the listener ends the loop
     * and goes to processError.
     */
    public void run() {
        boolean transportAddressFlag = TransportAddress.flag;
        try {
            do {
                if ( stopped ) {
                    return;
                }
                readNextMessage();
            } while ( !transportAddressFlag );
        } catch ( Throwable error ) {
            processError( error );
        }
    }

    public SyncRawConnection getBase() {
        return base;
    }

    /**
     * The streams are rebuilt around the new base, and later reads and writes use them.
     */
    public void setBase( SyncRawConnection base ) {
        Assert.notNull( base );
        this.base = base;

        initStreams();
    }

    /**
     * Joins the labels with every field's value. When TransportAddress.flag is true, it also
     * increments AbstractEvent.breakRequested.
     */
    public String toString() {
        boolean transportAddressFlag = TransportAddress.flag;
        String result = labels[ 0 ] +
                        base +
                        labels[ 5 ] +
                        messageCodec +
                        labels[ 2 ] +
                        engine +
                        labels[ 3 ] +
                        out +
                        labels[ 1 ] +
                        in +
                        labels[ 4 ] +
                        stopped +
                        '}';
        if ( transportAddressFlag ) {
            AbstractEvent.breakRequested++;
        }
        return result;
    }

    /**
     * A timed-out read, raised as InterruptedIOException (SocketTimeoutException is one) or
     * ReadTimeoutException, is reported as onIdle rather than an error, so the loop in run goes
     * on.
     */
    protected void readNextMessage() throws Exception {
        try {
            M message = messageCodec.read( in );
            listener.onMessage( this, message );
        } catch ( InterruptedIOException | ReadTimeoutException e ) {
            listener.onIdle( this );
        }
    }

    /**
     * Errors reach the listener only while the base is still open, so the failure that follows a
     * close is not reported as an error.
     */
    protected void processError( Throwable error ) {
        if ( !isClosed() ) {
            listener.onError( this, error );
        }
    }

    /**
     * Both streams wrap the current base. This runs from the constructor and from setBase.
     */
    protected void initStreams() {
        in = new SyncRawConnection.ConnectionInputStream( base );
        out = new SyncRawConnection.ConnectionOutputStream( base );
    }

    /**
     * If the input has fewer than two chars, its first char is XORed with a fixed key before
     * decodeString runs.
     */
    private static char[] toXorChars( String data ) {
        char[] elements = data.toCharArray();
        if ( elements.length < 2 ) {
            elements[ 0 ] = (char)(elements[ 0 ] ^ 'L');
        }
        return elements;
    }

    private static String decodeString( char[] data ) {
        int length = data.length;
        char[] value = data;
        for ( int i = 0; i < length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 76;
                    break;
            }
            value[ i ] = (char)(value[ i ] ^ key);
        }
        return new String( value ).intern();
    }

}
