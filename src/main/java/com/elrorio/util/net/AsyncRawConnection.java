package com.elrorio.util.net;

public interface AsyncRawConnection extends Connection {

    public void start( Listener listener ) throws ConnectionException;

    public void stop();

    public void write( byte[] data, int offset, int count ) throws ConnectionException;

    public void write( byte b ) throws ConnectionException;

    public void flush() throws ConnectionException;

    public static interface Listener {

        public void onData( AsyncRawConnection connection, byte[] data, int offset, int count );

        public void onError( AsyncRawConnection connection, Throwable error );

        public void onConnectionClosed( AsyncRawConnection connection );

        public void onIdle( AsyncRawConnection connection );

    }

    public static class NullListener implements Listener {

        public void onData( AsyncRawConnection connection, byte[] data, int offset, int count ) {
        }

        public void onError( AsyncRawConnection connection, Throwable error ) {
        }

        public void onConnectionClosed( AsyncRawConnection connection ) {
        }

        public void onIdle( AsyncRawConnection connection ) {
        }

    }

}
