/*
 * Contract for a Service that accepts connections in the background, parameterized by its Listener
 * type. Each accepted connection or error is reported to that Listener. NullListener ignores both
 * events.
 */
package com.elrorio.util.net;

import com.elrorio.util.service.Service;

public interface AsyncConnector<C extends Connection> extends Service<AsyncConnector.Listener<C>> {

    public TransportAddress getBoundAddress();

    public static interface Listener<C extends Connection> {

        public void onConnection( AsyncConnector<C> connector, C connection );

        public void onError( AsyncConnector<C> connector, Throwable error );

    }

    public static class NullListener<C extends Connection> implements Listener<C> {

        public void onConnection( AsyncConnector<C> connector, C connection ) {
        }

        public void onError( AsyncConnector<C> connector, Throwable error ) {
        }

    }

}
