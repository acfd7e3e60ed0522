/*
 * Adapts a channel from the SSH v2 services package to SyncRawConnection in the same way as
 * ChannelConnection, but takes local and remote addresses straight from the channel instead of
 * walking down to its socket. Streams are captured once at construction, and every IOException
 * from them is rethrown as a ConnectionException. Attribute storage, close and the closed-state
 * check work as in ChannelConnection.
 */
package com.elrorio.inet.scp.ssh;

import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public class ChannelConnection2 implements SyncRawConnection {

	/**
	 * The v2 Channel type, which is distinct from the type ChannelConnection wraps despite the
	 * same simple name.
	 */
	private final Channel channel;
	private final InputStream inputStream;
	private final OutputStream outputStream;
	private final long creationTime;
	private final Map<Object, Object> attributes;

	public ChannelConnection2(Channel channel) {
		Assert.notNull(channel);
		this.channel = channel;
		// Captured once; all later reads and writes use these stream objects, whatever the channel
		// returns afterwards.
		this.inputStream = this.channel.getInputStream();
		this.outputStream = this.channel.getOutputStream();
		this.creationTime = System.currentTimeMillis();
		this.attributes = CollectionTools.newMap();
	}

	public long getCreationTime() {
		return creationTime;
	}

	public TransportAddress getLocalAddress() {
		// Each call builds a new TransportAddress from the channel's own address and port getters.
		return new TransportAddress(channel.getLocalAddress(), channel.getLocalPort());
	}

	public TransportAddress getRemoteAddress() {
		return new TransportAddress(channel.getRemoteAddress(), channel.getRemotePort());
	}

	/**
	 * Unchecked cast: the wrong expected type fails with ClassCastException at the caller, and a
	 * missing key yields null.
	 */
	public <T> T getAttribute(Object key) {
		return (T) attributes.get(key);
	}

	public <T> void setAttribute(Object key, T value) {
		attributes.put(key, value);
	}

	public <T> T removeAttribute(Object key) {
		return (T) attributes.remove(key);
	}

	/**
	 * Key iterator over the live map; values have to be fetched with getAttribute.
	 */
	public Iterator getAttributesIterator() {
		return attributes.keySet().iterator();
	}

	public boolean isClosed() {
		return channel.isClosed();
	}

	public void close() {
		channel.close();
	}

	public int read() throws ConnectionException {
		try {
			// Returns 0 to 255, or -1 at end of stream.
			return inputStream.read();
		}
		catch (IOException e) {
			throw new ConnectionException(e);
		}
	}

	public int read(byte[] buffer, int offset, int length) throws ConnectionException {
		try {
			// May return fewer bytes than requested, so callers that need a full block must loop.
			return inputStream.read(buffer, offset, length);
		}
		catch (IOException e) {
			throw new ConnectionException(e);
		}
	}

	public void write(byte value) throws ConnectionException {
		try {
			// Only the low eight bits are written, so a negative byte keeps its bit pattern.
			outputStream.write(value);
		}
		catch (IOException e) {
			throw new ConnectionException(e);
		}
	}

	public void write(byte[] buffer, int offset, int length) throws ConnectionException {
		try {
			outputStream.write(buffer, offset, length);
		}
		catch (IOException e) {
			throw new ConnectionException(e);
		}
	}

	public void flush() throws ConnectionException {
		try {
			// Pushes out anything still held by the channel's output stream.
			outputStream.flush();
		}
		catch (IOException e) {
			throw new ConnectionException(e);
		}
	}

	public String toString() {
		int count = SshClientConnector.eventCount;
		// The table indexes are in a different order from ChannelConnection's, so index numbers
		// cannot be copied between the two classes.
		String result = strings[3] + channel + strings[0] + inputStream + strings[4] + outputStream + strings[2] + creationTime + strings[1] + attributes + '}';
		if (AbstractEvent.counter != 0) {
			count++;
			SshClientConnector.eventCount = count;
		}
		return result;
	}


           // Encoded string constants, decoded at class initialization.
           private static final String[] strings = {
               decodeString(toKeyChars("")),
               decodeString(toKeyChars("")),
               decodeString(toKeyChars("")),
               decodeString(toKeyChars("")),
               decodeString(toKeyChars("")),
               };

               private static char[] toKeyChars(String s)
               {
                  char[] __c = s.toCharArray();
                  if (__c.length < 2)
                     __c[0] = (char)(__c[0] ^ 114);
                  return __c;
                }

               /**
                * XORs each char with one of five keys by index modulo 5, changes the array in
                * place and interns the result.
                */
               private static String decodeString(char[] __c)
               {
                 final int __d =
                      __c.length;
                     for (int __i = 0; __i < __d; ++__i)
                     {
                        int __k;
                        switch (__i%5)
                         {
                            case 0:
                             __k = 6;
                             break;
                            case 1:
                             __k = 96;
                             break;
                            case 2:
                             __k = 38;
                             break;
                            case 3:
                             __k = 6;
                             break;
                            default:
                             __k = 114;
                         }
                        __c[__i] = (char)(__c[__i] ^ __k);
                    }
                   return new String(__c).intern();
                  }
}
