/*
 * A Connection that, once started, delivers whole messages of type M to a Listener and sends them
 * through write. The listener also hears about errors, closing and idle periods. NullListener
 * ignores every event, for callers that need a non-null listener.
 */
package com.elrorio.util.net;

public interface AsyncMessageConnection<M> extends Connection {

    public void start( Listener<M> listener ) throws ConnectionException;

    public void stop();

    public void write( M message ) throws ConnectionException;

    public static interface Listener<M> {

        public void onMessage( AsyncMessageConnection<M> connection, M message );

        public void onError( AsyncMessageConnection<M> connection, Throwable error );

        public void onConnectionClosed( AsyncMessageConnection<M> connection );

        public void onIdle( AsyncMessageConnection<M> connection );

    }

    public static class NullListener<M> implements Listener<M> {

        public void onMessage( AsyncMessageConnection<M> connection, M message ) {
        }

        public void onError( AsyncMessageConnection<M> connection, Throwable error ) {
        }

        public void onConnectionClosed( AsyncMessageConnection<M> connection ) {
        }

        public void onIdle( AsyncMessageConnection<M> connection ) {
        }

    }

}
