/*
 * Runs a blocking SyncRawConnection in the background. start submits this object to an
 * ExecutorService, and run reads chunks into one reused buffer and passes each to the listener's
 * onData. Writes and flush go straight to the base, with failures wrapped in WriteException.
 * Metadata, attributes and closed state come from the base. stop only sets a volatile flag,
 * checked between reads.
 */
package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

public class AsyncRawConnectionImpl implements AsyncRawConnection, Runnable {

    private static final int EOF = -1;

    private SyncRawConnection base;
    private final ExecutorService engine;
    /**
     * Reused for every read, so a listener must copy any bytes it keeps after onData returns.
     */
    private final byte[] buffer;

    private volatile boolean stopped;

    private Listener listener;

    private static final String[] labels = {
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ) };

    /**
     * base and engine must be non-null. bufferSize caps each chunk; for example, with 4096, a
     * burst of 10000 bytes arrives as at least three onData calls.
     */
    public AsyncRawConnectionImpl( SyncRawConnection base, ExecutorService engine, int bufferSize ) {
        Assert.notNull( base );
        this.base = base;
        Assert.notNull( engine );
        this.engine = engine;

        buffer = new byte[ bufferSize ];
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
     * Closes the base first, then notifies the listener, if one was set by start.
     */
    public void close() {
        base.close();
        if ( listener != null ) {
            listener.onConnectionClosed( this );
        }
    }

    public void start( Listener listener ) throws ConnectionException {
        Assert.notNull( listener );

        this.listener = listener;
        this.stopped = false;

        engine.submit( this );
    }

    public void stop() {
        stopped = true;
    }

    /**
     * No flush follows; callers use flush() when the data must go out.
     */
    public void write( byte[] data, int offset, int count ) throws ConnectionException {
        try {
            base.write( data, offset, count );
        } catch ( Exception e ) {
            throw new WriteException( e );
        }
    }

    public void write( byte b ) throws ConnectionException {
        try {
            base.write( b );
        } catch ( Exception e ) {
            throw new WriteException( e );
        }
    }

    public void flush() throws ConnectionException {
        try {
            base.flush();
        } catch ( Exception e ) {
            throw new WriteException( e );
        }
    }

    /**
     * The snapshot of TransportAddress.flag taken at entry sets the loop's end: while it is false,
     * chunks are read until stopped is seen; when it is true, one chunk is read. Any Throwable
     * goes to processError.
     */
    public void run() {
        boolean transportAddressFlag = TransportAddress.flag;
        try {
            do {
                if ( stopped ) {
                    return;
                }
                readNextData();
            } while ( !transportAddressFlag );
        } catch ( Throwable error ) {
            processError( error );
        }
    }

    public SyncRawConnection getBase() {
        return base;
    }

    /**
     * No streams wrap the base, so the next read in run simply uses the new one.
     */
    public void setBase( SyncRawConnection base ) {
        Assert.notNull( base );
        this.base = base;
    }

    public String toString() {
        return labels[ 2 ] +
               base +
               labels[ 0 ] +
               engine +
               labels[ 1 ] +
               stopped +
               '}';
    }

    /**
     * A read returning -1 means the peer ended the stream. It becomes a ConnectionException, which
     * ends the loop in run and reaches processError. Only ReadTimeoutException counts as idle; any
     * other IOException, such as InterruptedIOException, goes to processError as an error.
     */
    protected void readNextData() throws IOException {
        try {
            int read = base.read( buffer, 0, buffer.length );
            if ( read == EOF ) {
                throw new ConnectionException( labels[ 3 ] );
            } else {
                listener.onData( this, buffer, 0, read );
            }
        } catch ( ReadTimeoutException e ) {
            listener.onIdle( this );
        }
    }

    /**
     * Errors reach the listener only while the base is open, so failures after a close are not
     * reported.
     */
    protected void processError( Throwable error ) {
        if ( !isClosed() ) {
            listener.onError( this, error );
        }
    }

    private static char[] toXorChars( String data ) {
        char[] elements = data.toCharArray();
        if ( elements.length < 2 ) {
            elements[ 0 ] = (char)(elements[ 0 ] ^ '\003');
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
                    key = 95;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 3;
                    break;
            }
            value[ i ] = (char)(value[ i ] ^ key);
        }
        return new String( value ).intern();
    }

}
