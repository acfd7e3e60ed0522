/*
 * Stream transport bound to a local address through connect. It opens transfers that move data
 * from an InputStream or into an OutputStream, returning a StreamOwner. The indexed overloads take
 * a stream number from the server.
 */
package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public interface StreamConnection
{

    public abstract int getPort();

    public abstract void connect(InetSocketAddress inetsocketaddress)
        throws IOException;

    public abstract void close();

    public abstract InetSocketAddress getAddress();

    /**
     * Only the InputStream variants take a ThroughputMeter, so rate limiting applies to outgoing
     * data.
     */
    public abstract StreamOwner open(InputStream inputstream, InetSocketAddress inetsocketaddress, ThroughputMeter throughputmeter);

    public abstract StreamOwner open(OutputStream outputstream, InetSocketAddress inetsocketaddress);

    public abstract StreamOwner open(int i, InputStream inputstream, InetSocketAddress inetsocketaddress, ThroughputMeter inputthroughputmeter);

    public abstract StreamOwner open(int i, OutputStream outputstream, InetSocketAddress inetsocketaddress);
}
