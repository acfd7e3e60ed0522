package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.RequestEventListener;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.Destroyable;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class provides functionality needed to manipulate a concrete SSH channel object.
 */
public class Channel implements Connection, Destroyable, SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler, SshMsgChannelWindowAdjust.Handler, SshMsgChannelEof.Handler, SshMsgChannelClose.Handler, RequestEventListener, ChannelOutputStream.DataReceiver {
	/** Channel type option. */
	public static final String TYPE_OPTION = xorDecode(toXorChars(""));
	
	/** Constant used as a flag that all messages were already sent. */
	protected static final String MESSAGES_SENT_KEY = xorDecode(toXorChars(""));

	/** Constant used as a flag indicating that all streams were already closed. */
	protected static final String STREAMS_CLOSED_KEY = xorDecode(toXorChars(""));

	/** Messages used in assertions and exceptions. */
	private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

	/** Any pointed object. */
	protected static final Object FLAG = new Object();	
	
	/** Timeout, in ms, waited when closed. */
	protected static final long CLOSE_TIMEOUT = 30000;

	/** Owner session. */
	protected final ConnectionContext session;

	/** Local channel number. */
	protected final long localNo;

	/** Remote channel number. */
	protected final long remoteNo;

	/** Incoming window. */
	protected final IncomingWindow incomingWindow;

	/** Outgoing window. */
	protected final OutgoingWindow outgoingWindow;

	/** Incoming packet size. */
	protected final long incomingPacketSize;

	/** Outgoing packet size. */
	protected final long outgoingPacketSize;

	/** Input stream. */
	protected final ChannelInputStream in;

	/** Output stream. */
	protected final ChannelOutputStream out;

	/** Extended input streams. */
	protected final Map extendedInStreams;

	/** Extended output streams. */
	protected final Map extendedOutStreams;

	/** Flag indicating if session object owner is a channel. */
	protected final boolean sessionOwner;

	/** Channel options. */
	protected final Map options;

	/** A mutex used to wait until channel is closed. */
	protected final BooleanLock closed;

	/**
	 * Creates an instance.
	 *
	 * @param session Owner session.
	 * @param localNo Local channel number.
	 * @param remoteNo Remote channel number.
	 * @param incomingWindowSize Incoming window size.
	 * @param outgoingWindowSize Outgoing window size.
	 * @param incomingPacketSize Incoming packet size.
	 * @param outgoingPacketSize Outgoing packet size.
	 * @param sessionOwner Flag indicating if session object owner is this channel.
	 */
	public Channel(ConnectionContext session, long localNo, long remoteNo, long incomingWindowSize, long outgoingWindowSize, long incomingPacketSize, long outgoingPacketSize, boolean sessionOwner) {
		Assert.notNull(session);
		this.session = session;
		this.localNo = localNo;
		this.remoteNo = remoteNo;
		this.incomingWindow = new IncomingWindow(session, this.remoteNo, incomingWindowSize);
		this.outgoingWindow = new OutgoingWindow(outgoingWindowSize);

		Assert.greater(incomingPacketSize, 0, strings[1]);

		this.incomingPacketSize = incomingPacketSize;

		Assert.greater(outgoingPacketSize, 0, strings[1]);

		this.outgoingPacketSize = outgoingPacketSize;
		this.in = new ChannelInputStream(incomingWindow);
		this.out = new ChannelOutputStream(null, outgoingWindow, this.outgoingPacketSize, this);
		this.extendedInStreams = new HashMap();
		this.extendedOutStreams = new HashMap();
		this.sessionOwner = sessionOwner;
		this.options = new HashMap();
		this.closed = new BooleanLock(false);
		this.session.bind(SshMsgChannelData.class, this);
		this.session.bind(SshMsgChannelExtendedData.class, this);
		this.session.bind(SshMsgChannelWindowAdjust.class, this);
		this.session.bind(SshMsgChannelEof.class, this);
		this.session.bind(SshMsgChannelClose.class, this);
		this.session.bind(RequestEvent.class, this);
	}

	/**
	 * Returns local channel number.
	 * @return local channel number.
	 */
	public long getLocalNo() {
		return localNo;
	}

	/**
	 * Returns remote channel number.
	 * @return remote channel number.
	 */
	public long getRemoteNo() {
		return remoteNo;
	}

	/**
	 * Returns incoming window size.
	 * @return incoming window size.
	 */
	public long getIncomingWindowSize() {
		return incomingWindow.getSize();
	}

	/**
	 * Returns outgoing window size.
	 * @return outgoing window size.
	 */
	public long getOutgoingWindowSize() {
		return outgoingWindow.getSize();
	}

	/**
	 * Returns incoming packet size.
	 * @return incoming packet size.
	 */
	public long getIncomingPacketSize() {
		return incomingPacketSize;
	}

	/**
	 * Returns outgoing packet size.
	 * @return outgoing packet size.
	 */
	public long getOutgoingPacketSize() {
		return outgoingPacketSize;
	}

	/**
	 * Returns flag indicating whether session object owner is this channel.
	 * @return {@code true} if session object owner is this channel, {@code false} otherwise.
	 */
	public boolean isSessionOwner() {
		return sessionOwner;
	}

	/**
	 * Returns option immediately.
	 * @param key Option key.
	 * @return Option value.
	 */
	public Object getOption(Object key) {
		return options.get(key);
	}

	/**
	 * Sets an option immediately.
	 * @param key Option key.
	 * @param value Option value.
	 */
	public void setOption(Object key, Object value) {
		Assert.notNull(key);
		options.put(key, value);
	}

	/**
	 * Removes channel option immediately.
	 * @param key Option key.
	 */
	public void removeOption(Object key) {
		options.remove(key);
	}

	/**
	 * Returns a remote connection address.
	 * @return remote connection address.
	 */
	public String getRemoteAddress() {
		return session.getConnection().getRemoteAddress();
	}

	/**
	 * Returns a remote connection port.
	 * @return Remote connection port.
	 */
	public int getRemotePort() {
		return session.getConnection().getRemotePort();
	}

	/**
	 * Returns a local connection address.
	 * @return Local connection address.
	 */
	public String getLocalAddress() {
		return session.getConnection().getLocalAddress();
	}

	/**
	 * Returns a local connection port.
	 * @return Local connection port.
	 */
	public int getLocalPort() {
		return session.getConnection().getLocalPort();
	}

	/**
	 * Returns a communication timeout in ms.
	 *
	 * @return A timeout in ms.
	 * @throws java.io.IOException If an I/O error occurs.
	 */
	public long getTimeout() throws IOException {
		return session.getConnection().getTimeout();
	}

	/**
	 * Sets a communication timeout in ms.
	 *
	 * @param timeout A timeout in ms.
	 * @throws java.io.IOException If an I/O error occurs.
	 */
	public void setTimeout(long timeout) throws IOException {
		session.getConnection().setTimeout(timeout);
	}

	/**
	 * Returns input stream.
	 * @return input stream.
	 */
	public InputStream getInputStream() {
		return in;
	}

	/**
	 * Returns output stream.
	 * @return output stream.
	 */
	public OutputStream getOutputStream() {
		return out;
	}

	/**
	 * Returns extended input stream.
	 * @param dataTypeCode Data type code identifying the stream.
	 * @return extended input stream.
	 */
	private ChannelInputStream getExtendedInputStream(long dataTypeCode) {
		Long key = new Long(dataTypeCode);
		ChannelInputStream extendedIn;
		synchronized (extendedInStreams) {
			extendedIn = (ChannelInputStream)extendedInStreams.get(key);
			if ( extendedIn == null ) {
				extendedIn = new ChannelInputStream(incomingWindow);
				extendedInStreams.put(key, extendedIn);
			}
		}
		return extendedIn;
	}

	/**
	 * Returns extended output stream.
	 * @param dataTypeCode Data type code identifying the stream.
	 * @return extended output stream.
	 */
	public OutputStream getExtendedOutputStream(long dataTypeCode) {
		Long key = new Long(dataTypeCode);
		ChannelOutputStream extendedOut;
		synchronized (extendedOutStreams) {
			extendedOut = (ChannelOutputStream)extendedOutStreams.get(key);
			if ( extendedOut == null ) {
				extendedOut = new ChannelOutputStream(key, outgoingWindow, outgoingPacketSize, this);
				extendedOutStreams.put(key, extendedOut);
			}
		}
		return extendedOut;
	}

	/**
	 * Handles received channel data message.
	 * @param message the message to process.
	 */
	public void handle(SshMsgChannelData message) {
		if ( localNo != message.getChannelNo() || isClosed() ) {
			return;
		}
		try {
			in.putData(message.getData());
		} catch (Exception e) {
			close();
		} finally {
			message.setHandled();
		}
	}

	/**
	 * Handles received extended channel data message.
	 * @param message the message to process.
	 */
	public void handle(final SshMsgChannelExtendedData message) {
		if ( localNo != message.getChannelNo() || isClosed() ) {
			return;
		}
		synchronized (incomingWindow) {
			byte[] data = message.getData();
			if ( data.length == 0 )  {
				return;
			}
			ChannelInputStream extendedIn = getExtendedInputStream(message.getDataTypeCode());
			try {
				extendedIn.putData(data);
			} catch (Exception e) {
				close();
			}
		}
		message.setHandled();
	}

	/**
	 * Handles received channel window adjust message.
	 * @param message the message to process.
	 */
	public void handle(SshMsgChannelWindowAdjust message) {
		if ( localNo != message.getChannelNo() || isClosed() ) {
			return;
		}
		synchronized (outgoingWindow) {
			outgoingWindow.increase((int)message.getBytes());
			outgoingWindow.notifyAll();
		}
		message.setHandled();
	}

	/**
	 * Handles received channel eof message.
	 * @param message the message to process.
	 */
	public void handle(SshMsgChannelEof message) {
		if ( localNo != message.getChannelNo() || isClosed() ) {
			return;
		}
		in.close();
		message.setHandled();
	}

	/**
	 * Handles received channel close message.
	 * @param message the message to process.
	 */
	public void handle(SshMsgChannelClose message) {
		if ( localNo != message.getChannelNo() ) {
			return;
		}
		sendCloseMessages();
		destroy();
		message.setHandled();
	}

	/**
	 * Destroys this channel when an event of its own session is received.
	 * @param requestEvent Received event.
	 */
	public void handle(RequestEvent requestEvent) {
		if ( session != requestEvent.getSession() ) return;
		destroy();
	}

	/**
	 * Implementation of DataReceiver interface.
	 * Sends data to remote side.
	 * @param dataTypeCode Data type code.
	 * @param data Data to send.
	 */
	public void put(Long dataTypeCode, byte[] data) {
		if ( isClosed() ) {
			return;
		}
		if ( dataTypeCode == null ) {
			new SshMsgChannelData(session, remoteNo, data).send();
		} else {
			if ( !extendedOutStreams.containsKey(dataTypeCode) ) {
				throw new IllegalArgumentException(strings[0]);
			}
			new SshMsgChannelExtendedData(session, remoteNo, dataTypeCode, data).send();
		}
	}

	/**
	 * Closes this connection.
	 * <p/>
	 * This method closes all streams associated with this channel, sends
	 * channel close message to the remote side (if such message wasn't sent yet) and
	 * waits with timeout until close message is received from remote side. If close message wasn't
	 * received until timeout expired, method closes this object (destroys it).
	 */
	public void close() {
		closeStreams();
		sendCloseMessages();		
		if ( !closed.waitUntilTrue(CLOSE_TIMEOUT) ) {
			destroy();
		}
	}

	/**
	 * Returns a flag indicating whether this connection is closed.
	 * @return {@code true} if this connection is closed, {@code false} otherwise.
	 */
	public boolean isClosed() {
		return closed.isTrue();
	}

	/**
	 * Destroys this object.
	 */
	public void destroy() {
		closeStreams();
		session.unbind(SshMsgChannelData.class, this);
		session.unbind(SshMsgChannelExtendedData.class, this);
		session.unbind(SshMsgChannelWindowAdjust.class, this);
		session.unbind(SshMsgChannelEof.class, this);
		session.unbind(SshMsgChannelClose.class, this);
		session.unbind(RequestEvent.class, this);
		if ( sessionOwner ) {
			session.getConnection().close();
		}
		closed.setValue(true);
	}

	/**
	 * Sends channel request exit status message with given status value.
	 * @param status Exit status.
	 */
	public void sendExitStatus(int status) {
		new SshMsgChannelRequestExitStatus(session, remoteNo, false, status).send();
	}

	/**
	 * Closes input, output and extended streams.
	 */
	protected void closeStreams() {
		if ( getOption(STREAMS_CLOSED_KEY)!=null ) return;
		in.close();
		out.close();
		closeExtendedInStreams();
		closeExtendedOutStreams();
		setOption(STREAMS_CLOSED_KEY, FLAG);
	}

	/**
	 * Sends Eof and Close messages to remote side.
	 */
	protected void sendCloseMessages() {
		if ( getOption(MESSAGES_SENT_KEY)!=null ) return;
		new SshMsgChannelEof(session, remoteNo).send();
		new SshMsgChannelClose(session, remoteNo).send();
		setOption(MESSAGES_SENT_KEY, FLAG);
	}

	/**
	 * Closes all extended input streams.
	 */
	protected void closeExtendedInStreams() {
		for (Iterator iterator = extendedInStreams.values().iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			IOTools.close((InputStream)o);
		}
	}

	/**
	 * Closes all extended output streams.
	 */
	protected void closeExtendedOutStreams() {
		for (Iterator iterator = extendedOutStreams.values().iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			IOTools.close((OutputStream)o);
		}
	}private static char[] toXorChars(String v) {char[] chars = v.toCharArray();if ( chars.length<2 ) {chars[0] ^= 0x4A;}return chars;}private static String xorDecode(char[] chars) {for (int i=0, length=chars.length; i<length; i++) {chars[i] ^= (i % 5 == 0) ? 0x42 : (i % 5 == 1) ? 0x38 : (i % 5 == 2) ? 0x39 : (i % 5 == 3) ? 0x5A : 0x4A;}return (new String(chars)).intern();}
}
