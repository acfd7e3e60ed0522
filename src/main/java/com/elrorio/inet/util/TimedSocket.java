/*
 * Opens a client TCP socket that must connect within a caller-given timeout in milliseconds. Every
 * public getSocket overload checks a system property against fixed prefixes to choose one of two
 * routes. One route runs a SocketThread that connects (directly, from a bound local address, or
 * through a proxy) while a SleepThread sleeps for the timeout, and waitForANewSocket polls the
 * sleep thread's stop flag. The other route connects on the calling thread, through reflection or
 * a proxy. Whichever finishes first, the connection or the sleep, sets that shared stop flag and
 * so ends the wait.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class TimedSocket {
	/**
	 * Lookup table used by index throughout the outer class, built once when the class is
	 * initialised; SocketThread keeps a table of its own under the same name.
	 */
	private static final String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	public static Socket getSocket(InetAddress inet, int port, InetAddress local,
			int localPort, long timeout) throws java.io.IOException {
		Socket result = null;
		// Route choice: the property key and the accepted prefixes come from the table; a match
		// sends the call through the thread pair, anything else through the reflective connect.
		if (versionWithThreads(System.getProperty(strings[0])))
			result = waitForANewSocket(timeout, new SocketThread(inet, port,
					local, localPort, timeout));
		else
			result = createSpecialSocket(inet, port, timeout, 0, 0, local,
					localPort);

		return result;
	}

	/**
	 * Returns true when the value starts with any of four table prefixes; it calls startsWith on
	 * the value directly, so it expects a non-null property.
	 */
	private static boolean versionWithThreads(String version) {
		boolean result = false;
		if ((version.startsWith(strings[11])) || (version.startsWith(strings[10]))
				|| (version.startsWith(strings[9]))
				|| (version.startsWith(strings[8])))
			result = true;

		return result;
	}

	public static Socket getSocket(InetAddress inet, int port, InetAddress local,
			int localPort, long timeout, int sendBufferSize, int recvBufferSize)
			throws java.io.IOException {
		Socket result = null;
		if (versionWithThreads(System.getProperty(strings[0])))
			result = waitForANewSocket(timeout, new SocketThread(inet, port, local,
					localPort, timeout, sendBufferSize, recvBufferSize));
		else
			result = createSpecialSocket(inet, port, timeout, sendBufferSize,
					recvBufferSize, local, localPort);

		return result;
	}

	public static Socket getSocket(InetAddress inet, int port, long timeout)
			throws java.io.IOException {
		Socket result = null;
		if (versionWithThreads(System.getProperty(strings[0])))
			result = waitForANewSocket(timeout, new SocketThread(inet, port, timeout));
		else
			result = createSpecialSocket(inet, port, timeout, 0, 0, null, 0);

		return result;
	}

	/**
	 * Shared waiting step for every thread-based overload. The sleep thread must be handed to the
	 * socket thread before either starts, because the socket thread's run ends by calling setStop
	 * on it. The loop then spins until the flag turns true, either when the connection attempt
	 * ends or when the delay runs out. The result is read in order: a published socket wins, then
	 * a stored exception, otherwise the deadline passed.
	 */
	private static Socket waitForANewSocket(long timeout, SocketThread socketThread)
			throws IOException {
		Socket result = null;
		SleepThread sleepThread = new SleepThread(false, timeout);
		socketThread.setSleepThread(sleepThread);
		socketThread.start();
		sleepThread.start();
		while (!sleepThread.getStop())
			;
		if (socketThread.isConnected()) {
			result = socketThread.getSocket();
			socketThread = null;
		} else if (socketThread.isError()) {
			IOException ioException = socketThread.getException();
			socketThread.setRunning(false);
			socketThread = null;
			throw ioException;
		} else {
			// Clearing running ends the socket thread's retry loop once its current attempt
			// returns.
			socketThread.setRunning(false);
			socketThread = null;
			// Deadline case: typically reached when connection attempts kept being refused, since
			// run retries on ConnectException until running is cleared.
			throw new InterruptedIOException(strings[13] + timeout
					+ strings[12]);
		}
		return result;
	}

	public static Socket getSocket(InetAddress inet, int port, long timeout,
			int sendBufferSize, int recvBufferSize) throws java.io.IOException {
		Socket result = null;
		if (versionWithThreads(System.getProperty(strings[0])))
			result = waitForANewSocket(timeout, new SocketThread(inet, port,
					timeout, sendBufferSize, recvBufferSize));
		else
			result = createSpecialSocket(inet, port, timeout, sendBufferSize,
					recvBufferSize, null, 0);

		return result;
	}

	/**
	 * Proxy variant. On the thread route a host that fails to resolve is not an error: the thread
	 * is built with the raw name and the proxy is given that name instead of an address. On the
	 * direct route resolution failures propagate unchanged.
	 */
	public static Socket getSocket(String host, int port, long timeOut,
			String proxyHost, int proxyPort, String proxyUsername,
			String proxyPassword, String proxyType) throws IOException {

		Socket result = null;
		if (versionWithThreads(System.getProperty(strings[0]))) {
			SocketThread socketThread = null;
			try {
				InetAddress inet = InetAddress.getByName(host);
				socketThread = new SocketThread(inet, port, timeOut, proxyHost,
						proxyPort, proxyUsername, proxyPassword, proxyType);
			} catch (Exception e) {
				socketThread = new SocketThread(host, port, timeOut, proxyHost,
						proxyPort, proxyUsername, proxyPassword, proxyType);
			}
			result = waitForANewSocket(timeOut, socketThread);
			socketThread = null;
		} else {
			// No thread on this route: getSocketUsingProxy runs on the caller and the timeout only
			// reaches the proxy's connect call.
			InetAddress inet = InetAddress.getByName(host);
			SocketThread socketThread = new SocketThread(inet, port, timeOut,
					proxyHost, proxyPort, proxyUsername, proxyPassword,
					proxyType);
			try {
				result = socketThread.getSocketUsingProxy();
				// getSocketUsingProxy signals connect failure by returning null, so it is turned
				// into an exception here and then rewrapped below as an IOException carrying only
				// the message.
				if (result == null)
					throw new Exception(strings[1]);
			} catch (Exception ex) {
				throw new IOException(ex.getMessage());
			}

		}

		return result;
	}

	/**
	 * Name is resolved with InetAddress.getByName before the timer starts, so lookup time is not
	 * bounded by the timeout.
	 */
	public static Socket getSocket(String host, int port, long timeout)
			throws java.io.IOException {
		return getSocket(InetAddress.getByName(host), port, timeout);
	}

	public static Socket getSocket(String host, int port, long timeout,
			int sendBufferSize, int recvBufferSize) throws java.io.IOException {
		return getSocket(InetAddress.getByName(host), port, timeout,
				sendBufferSize, recvBufferSize);
	}

	/**
	 * Connects on the calling thread without a helper thread. Classes, the constructor, and method
	 * names are all looked up by table entries; the constructor taking an address and an int
	 * builds the endpoint objects passed to the bind and connect methods. Any failure, including
	 * reflection errors, surfaces as an IOException holding only the original message.
	 */
	private static Socket createSpecialSocket(InetAddress inet, int port,
			long timeout, int sendBufferSize, int recvBufferSize,
			InetAddress local, int localPort) throws java.io.IOException {
		Socket result = null;
		try {
			Class socketClass = Class.forName(strings[3]);
			Socket socket = (Socket) socketClass.newInstance();
			Class naddressClass = java.lang.Class.forName(strings[5]);
			Class paramTypes[] = { naddressClass, Integer.TYPE };
			Class lexceptionClass = java.lang.Class.forName(strings[4]);
			// One constructor serves both endpoints: first the local address and port if given,
			// then the remote ones.
			java.lang.reflect.Constructor constructor = java.lang.Class.forName(strings[2])
					.getConstructor(new Class[] {lexceptionClass, Integer.TYPE});
            Object args[] = new Object[2];
            // Binding is done only when a local address was supplied, and it happens before
            // connect.
            if (local != null) {
                    args[0] = local;
                    args[1] = new Integer(localPort);
                    Object la = constructor.newInstance(args);
                    Object setLocalArgs[] = new Object[1];
                    setLocalArgs[0] = la;
                    Class setLocalParamTypes[] = new Class[1];
                    setLocalParamTypes[0] = naddressClass;
                    java.lang.reflect.Method setLocalMethod = socketClass.getMethod(strings[7], setLocalParamTypes);
                    setLocalMethod.invoke(socket, setLocalArgs);
            }
            args[0] = inet;
            args[1] = new Integer(port);
            Object ia = constructor.newInstance(args);
            Object argsl[] = new Object[2];
            argsl[0] = ia;
            // The long timeout is narrowed to int; values above Integer.MAX_VALUE wrap.
            argsl[1] = new Integer((int)timeout);
            java.lang.reflect.Method connectMethod =
            	socketClass.getMethod(strings[6], paramTypes);
            connectMethod.invoke(socket, argsl);
            // set buffer sizes
            if(sendBufferSize > 0)
				socket.setSendBufferSize(sendBufferSize);

			// Buffer sizes are applied after connect and only when positive, so the 0 passed by
			// overloads without sizes leaves the defaults in place.
			if(recvBufferSize > 0)
				socket.setReceiveBufferSize(recvBufferSize);


			result = socket;
		} catch (Exception e) {
			throw new java.io.IOException(e.getMessage());
		}
		return result;
	}
	/**
	 * For input of fewer than two characters the first char is XORed with a fixed key before
	 * decoding; longer input passes through unchanged.
	 */
	private static char[] toChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= (char ) 103;
		}
		return chars;
	}
	/**
	 * XORs each char in place with one of five keys chosen by index modulo 5, so index 7 uses the
	 * case 2 key, then returns the interned result so equal entries share one String.
	 */
	private static String decode(char[] chars) {
		String s = null;
		char m = (char) 0;
		int length = chars.length;
		for (int i=0; i < length; i++){
			switch (i % 5){
				case 0 : m = (char) 0x7d; break;
				case 1 : m = (char) 0x12; break;
				case 2 : m = (char) 0x6c; break;
				case 3 : m = (char) 0x21; break;
				default : m = (char) 0x67; break;
			}
			chars[i] ^= m;
		}
		s = new String(chars);
		return s.intern();
	}

/**
 * Connects on its own thread and publishes the outcome in connection or exception, then wakes the
 * waiter through the sleep thread.
 */
static class SocketThread extends Thread {
	/**
	 * Volatile because it is written by this thread and read by the waiting caller after the stop
	 * flag flips.
	 */
	private volatile Socket connection = null;

	private InetAddress inet = null;

	private int port = 0;

	private IOException exception = null;

	private long timeout = 0;

	private InetAddress local = null;

	private int localPort = 0;
	/**
	 * Volatile so that the caller's setRunning(false) is seen by the retry loop.
	 */
	private volatile boolean running = false;
	/**
	 * A value of -1 or 0 means the socket's default buffer size is kept; only positive values are
	 * applied.
	 */
	private int sendBufferSize = -1;
	private int recvBufferSize = -1;
	/**
	 * Set only by the proxy constructors, which also overwrite proxyPort and proxyType.
	 */
	private boolean useProxy = false;
	private String proxyHostname;

	private int proxyPort = 1080;

	private String proxyUsername;

	private String proxyPassword;

	private String proxyType = strings[0];

	/**
	 * Used as the proxy target only when inet is null, that is when the caller could not resolve
	 * the name.
	 */
	private String host = null;

	/**
	 * Must be set before start; run dereferences it when it finishes.
	 */
	private SleepThread sleepThread = null;

	private static final String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	public SocketThread(InetAddress inet, int port, long timeout) {
		this.inet = inet;
		this.port = port;
		this.timeout = timeout;
	}

	public SocketThread(String host, int port, long timeout) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;

	}

	public SocketThread(InetAddress inet, int port, long timeout,
			int sendBufferSize, int recvBufferSize) {
		this.inet = inet;
		this.port = port;
		this.timeout = timeout;
		this.sendBufferSize = sendBufferSize;
		this.recvBufferSize = recvBufferSize;
	}

	public SocketThread(InetAddress inet, int port, InetAddress local,
			int localPort, long timeout) {
		this.inet = inet;
		this.port = port;
		this.local = local;
		this.localPort = localPort;
		this.timeout = timeout;
	}

	public SocketThread(InetAddress inet, int port, InetAddress local,
			int localPort, long timeout, int sendBufferSize, int recvBufferSize) {
		this.inet = inet;
		this.port = port;
		this.local = local;
		this.localPort = localPort;
		this.timeout = timeout;
		this.sendBufferSize = sendBufferSize;
		this.recvBufferSize = recvBufferSize;
	}

	public SocketThread(InetAddress inet, int port, long timeout,
			String proxyHost, int proxyPort, String proxyUser,
			String proxyPassword, String proxyType) {
		this(inet, port, timeout);
		this.useProxy = true;
		this.proxyHostname = proxyHost;
		this.proxyUsername = proxyUser;
		this.proxyPort = proxyPort;
		this.proxyPassword = proxyPassword;
		this.proxyType = proxyType;
	}

	public SocketThread(String host, int port, long timeout, String proxyHost,
			int proxyPort, String proxyUser, String proxyPassword,
			String proxyType) {
		this(host, port, timeout);
		this.useProxy = true;
		this.proxyHostname = proxyHost;
		this.proxyUsername = proxyUser;
		this.proxyPort = proxyPort;
		this.proxyPassword = proxyPassword;
		this.proxyType = proxyType;
	}

	/**
	 * Retry loop: a refused connection (ConnectException) is swallowed and tried again immediately
	 * while running holds. A proxy attempt returning null also loops. Any other IOException is
	 * stored and ends the loop, and any other exception is printed and wrapped as an IOException.
	 */
	@Override
	public void run() {
		Socket newConnection = null;
		running = true;
		while (running) {
			try {
				if (local == null) {
					if (!useProxy)
						newConnection = new Socket(inet, port);
					else
						newConnection = this.getSocketUsingProxy();

					if (newConnection != null) {
						setBufferSizes(newConnection);
						running = false;
					}
				} else {
					// A bound local address makes a single attempt per pass with no proxy, and
					// breaks out directly on success.
					newConnection = new Socket(inet, port, local, localPort);
					setBufferSizes(newConnection);
					running = false;
					break;
				}
			} catch (ConnectException connectException) {

			} catch (IOException ioException) {
				exception = ioException;
				running = false;
				break;
			} catch (Exception any) {
				any.printStackTrace();
				exception = new IOException(any.getMessage());
				running = false;
				break;
			}
		}
		// Publishing the socket before setStop matters: the waiter checks isConnected as soon as
		// it sees the flag.
		connection = newConnection;
		sleepThread.setStop(true);
	}

	/**
	 * Picks the proxy implementation by comparing proxyType with two table entries, defaulting a
	 * null type to the first. It connects through the proxy to the target and returns the proxy's
	 * socket. An unknown type throws, but a failed connect returns null instead of throwing.
	 */
	public Socket getSocketUsingProxy() throws Exception {
		Socket socket = null;
		Proxy proxyClient = null;
		if (proxyType == null)
			proxyType = strings[0];
		if (proxyType.equals(strings[2])) {
			ProxyHTTP proxy = new ProxyHTTP(proxyHostname, proxyPort);
			proxy.setUserPasswd(proxyUsername, proxyPassword);
			proxyClient = proxy;
		} else if (proxyType.equals(strings[0])) {
			ProxySOCKS5 proxy = new ProxySOCKS5(proxyHostname, proxyPort);
			proxy.setUserPasswd(proxyUsername, proxyPassword);
			proxyClient = proxy;
		} else
			throw new Exception(strings[1]);

		// The literal IP text of a resolved address is preferred; the raw host name is sent only
		// when resolution failed earlier.
		String hostName = "";
		if (inet == null)
			hostName = host;
		else
			hostName = inet.getHostAddress();

		try {
			proxyClient.connect(null, hostName, port, timeout);
			socket = proxyClient.getSocket();
		} catch (Exception ex) {
			socket = null;
		}
		return socket;
	}

	/**
	 * True only once run has published a non-null socket.
	 */
	public boolean isConnected() {
		if (connection == null)
			return false;
		return true;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isError() {
		if (exception != null)
			return true;
		return false;
	}

	public Socket getSocket() {
		return connection;
	}

	public IOException getException() {
		return exception;
	}

	/**
	 * Applied after connect, with the same positive-only rule as the reflective route.
	 */
	private void setBufferSizes(Socket socket) throws SocketException {
		if (sendBufferSize > 0)
			socket.setSendBufferSize(sendBufferSize);

		if (recvBufferSize > 0)
			socket.setReceiveBufferSize(recvBufferSize);
	}

	private void setSleepThread(SleepThread sleepThread) {
		this.sleepThread = sleepThread;
	}
	private static char[] toChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= (char ) 39;
		}
		return chars;
	}
	private static String decode(char[] chars) {
		String s = null;
		char m = (char) 0;
		int length = chars.length;
		for (int i=0; i < length; i++){
			switch (i % 5){
				case 0 : m = (char) 0x1b; break;
				case 1 : m = (char) 0x64; break;
				case 2 : m = (char) 0x13; break;
				case 3 : m = (char) 006; break;
				default : m = (char) 0x27; break;
			}
			chars[i] ^= m;
		}
		s = new String(chars);
		return s.intern();
	}



}

/**
 * Timer for the thread route: its stop flag is the single signal the caller polls.
 */
static class SleepThread extends Thread {
	/**
	 * Volatile because the caller spins on it while two other threads may write it.
	 */
	private volatile boolean stop;
	private long delay;

	SleepThread(boolean stop, long delay) {
		this.stop = stop;
		this.delay = delay;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
		// Interrupting cuts the sleep short; run's catch then sets stop again, which is harmless.
		if (stop)
			try {
				interrupt();
			} catch (Exception ex) {
			}
	}

	public boolean getStop() {
		return stop;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * Thread.sleep here pauses this thread for delay milliseconds; a later setDelay only matters
	 * if made before start.
	 */
	@Override
	public void run() {
		try {
			this.sleep(delay);
			stop = true;
		} catch (InterruptedException ex) {
			stop = true;
		}
	}


}
}
