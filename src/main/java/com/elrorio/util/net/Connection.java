/*
 * Common view of a connection: creation time, local and remote TransportAddress, a keyed attribute
 * store read and written with caller-chosen generic types, and closed state with close.
 */
package com.elrorio.util.net;

import java.util.Iterator;

public interface Connection {

    public long getCreationTime();

    public TransportAddress getLocalAddress();

    public TransportAddress getRemoteAddress();

    public <T> T getAttribute( Object key );

    public <T> void setAttribute( Object key, T value );

    public <T> T removeAttribute( Object key );

    public Iterator getAttributesIterator();

    public boolean isClosed();

    public void close();

}
