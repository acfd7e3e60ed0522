package com.elrorio.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection that reads and writes bytes synchronously.
 */
public interface SyncRawConnection extends Connection {

    /**
     * @return the next byte (0..255), or -1 at the end of the stream
     */
    public int read() throws ConnectionException;

    /**
     * @return the number of bytes read, or -1 at the end of the stream
     */
    public int read( byte[] data, int offset, int count ) throws ConnectionException;

    public void write( byte b ) throws ConnectionException;

    public void write( byte[] data, int offset, int count ) throws ConnectionException;

    public void flush() throws ConnectionException;

    /**
     * Input stream over a connection; the end of the stream (the peer closed the connection) is reported as
     * {@link ConnectionClosedException}.
     */
    public static class ConnectionInputStream extends InputStream {
        private final SyncRawConnection connection;

        public ConnectionInputStream( SyncRawConnection connection ) {
            this.connection = connection;
        }

        public int read() throws IOException {
            int b = connection.read();
            if ( b < 0 ) {
                throw new ConnectionClosedException();
            }
            return b;
        }

        public int read( byte[] data, int offset, int count ) throws IOException {
            if ( count == 0 ) {
                return 0;
            }
            int read = connection.read( data, offset, count );
            if ( read < 0 ) {
                throw new ConnectionClosedException();
            }
            return read;
        }

        public void close() {
            connection.close();
        }
    }

    /**
     * Output stream over a connection.
     */
    public static class ConnectionOutputStream extends OutputStream {
        private final SyncRawConnection connection;

        public ConnectionOutputStream( SyncRawConnection connection ) {
            this.connection = connection;
        }

        public void write( int b ) throws IOException {
            connection.write( (byte)b );
        }

        public void write( byte[] data, int offset, int count ) throws IOException {
            connection.write( data, offset, count );
        }

        public void flush() throws IOException {
            connection.flush();
        }

        public void close() {
            connection.close();
        }
    }
}
