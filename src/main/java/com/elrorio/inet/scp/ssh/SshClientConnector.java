/*
 * Opens SCP connections over one shared SSH connection. Each connect call opens a new session
 * channel with the configured window and packet sizes, runs the formatted command line on it, and
 * wraps the channel together with the message codec in an ScpConnection. The constructor checks
 * every argument up front, and dispose closes the shared SSH connection itself.
 */
package com.elrorio.inet.scp.ssh;

import com.elrorio.inet.scp.ClientConnector;
import com.elrorio.inet.scp.CommandLine;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectorException;

public class SshClientConnector implements ClientConnector {

	private final ConnectionClient connection;
	/**
	 * Passed to openSession for every session; must be greater than zero.
	 */
	private final int windowSize;
	private final int maxPacketSize;
	private final CommandLine.Formatter formatter;
	/**
	 * Shared by all ScpConnection instances this connector creates.
	 */
	private final DataCodec<Message> codec;
    public static int eventCount;

	public SshClientConnector(ConnectionClient connection, int windowSize, int maxPacketSize, CommandLine.Formatter formatter, DataCodec<Message> codec) {
		int count = eventCount;
		Assert.notNull(connection);
		this.connection = connection;
		// Assert.greater compares against 0L, so zero and negative sizes are rejected; strings[0]
		// and strings[1] are passed as the third argument.
		Assert.greater(windowSize, 0L, strings[0]);
		this.windowSize = windowSize;
		Assert.greater(maxPacketSize, 0L, strings[1]);
		this.maxPacketSize = maxPacketSize;
		Assert.notNull(formatter);
		this.formatter = formatter;
		Assert.notNull(codec);
		this.codec = codec;
		if (count != 0) {
			AbstractEvent.counter++;
		}
	}

	public ScpConnection connect(CommandLine commandLine) throws ConnectorException {
		try {
			// Each call opens a fresh session; this class keeps no reference to earlier ones.
			SessionClient session = connection.openSession(windowSize, maxPacketSize);
			// The formatter alone decides the command text that the remote side runs.
			session.execCommand(formatter.format(commandLine));
			// ChannelConnection is the adapter for the connection-layer Channel type used by
			// SessionClient.
			return new ScpConnection(new ChannelConnection(session), codec);
		}
		catch (Exception e) {
			// Any failure, whether from opening the session, from the formatter or from executing
			// the command, surfaces as a ConnectorException.
			throw new ConnectorException(e);
		}
	}

	public void dispose() {
		// Closes the shared SSH connection, not just a single session.
		connection.close();
	}


           // Encoded string constants, decoded at class initialization.
           private static final String[] strings = {
               decodeString(toKeyChars("")),
               decodeString(toKeyChars("")),
               };

               private static char[] toKeyChars(String s)
               {
                  char[] __c = s.toCharArray();
                  if (__c.length < 2)
                     __c[0] = (char)(__c[0] ^ 106);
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
                             __k = 123;
                             break;
                            case 1:
                             __k = 23;
                             break;
                            case 2:
                             __k = 102;
                             break;
                            case 3:
                             __k = 81;
                             break;
                            default:
                             __k = 106;
                         }
                        __c[__i] = (char)(__c[__i] ^ __k);
                    }
                   return new String(__c).intern();
                  }
}
