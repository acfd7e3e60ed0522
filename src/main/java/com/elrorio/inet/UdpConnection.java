/*
 * Runs a UDP endpoint that opens message streams to remote addresses. connect binds a
 * DatagramSocket to the local address, wraps it in a UdpMessageConnection with the given codec,
 * and starts a MessageService with this object as its listener. If any of those steps fails,
 * whatever was started is closed and the error is rethrown as an IOException. The open methods
 * must come after connect, since they take ids from the sequence and pass along the receiver
 * created there. Each returns a MessageReceiver for an input stream or a MessageSender for an
 * output stream. Outgoing packets reach the socket through send, which wraps each one in a
 * DataMessage.
 */
package com.elrorio.inet;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Sequence;
import com.elrorio.util.Time;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpConnection implements StreamConnection, MessageListener, PacketSender, Listener {

  /**
   * Read timeout set on every socket, so a blocking receive gives up after one second instead of
   * waiting indefinitely.
   */
  private static final Time timeout = Time.seconds(1);
  /**
   * Buffer size given to UdpMessageConnection; 65536 covers the 65,535-byte maximum size of a UDP
   * datagram.
   */
  private static final int BUFFER_SIZE = 65536;

  private final DataCodec<Endpoint> codec;
  private final Logger logger;

  private final int timeout2;
  private final int windowSize;
  private final int maxRetries;
  private final int pollInterval;
  private final int bufferSize;
  private final int maxSize;
  /**
   * Optional: null leaves the system's default socket buffer sizes in place; any other value must
   * be positive and is applied to both the send and the receive buffer.
   */
  private final Integer socketBufferSize;

  private Time timeoutValue;
  /**
   * Replaced after binding with the socket's actual address, so a requested port of 0 shows up
   * here as the port the system chose.
   */
  private InetSocketAddress localAddress;

  /**
   * These stay null until connect runs; the open methods and send dereference them, so calling
   * those first throws NullPointerException.
   */
  private Sequence sequence;
  private Transport transport;
  private MessagingEndpoint receiver;

  /**
   * Validates the settings: every integer must be positive, codec and timeoutValue must be
   * non-null, and socketBufferSize may be null. No socket is opened here; that happens only in
   * connect.
   */
  public UdpConnection(DataCodec<Endpoint> codec, int timeout2, int windowSize, int maxRetries, int pollInterval, int bufferSize, int maxSize, Integer socketBufferSize, Time timeoutValue) {
    int count = ConnectionFactory.count;
    Parameters.assertNotNull(codec);
    this.codec = codec;
    Parameters.assertGreater(bufferSize, 0, strings[8]);
    this.bufferSize = bufferSize;
    Parameters.assertGreater(timeout2, 0, strings[11]);
    this.timeout2 = timeout2;
    Parameters.assertGreater(windowSize, 0, strings[9]);
    this.windowSize = windowSize;
    Parameters.assertGreater(maxRetries, 0, strings[7]);
    this.maxRetries = maxRetries;
    Parameters.assertGreater(pollInterval, 0, strings[10]);
    this.pollInterval = pollInterval;
    Parameters.assertGreater(maxSize, 0, strings[6]);
    this.maxSize = maxSize;
    Parameters.assertNotNull(timeoutValue);
    this.timeoutValue = timeoutValue;
    Parameters.assertTrue((socketBufferSize == null) || (socketBufferSize > 0), strings[5]);
    this.socketBufferSize = socketBufferSize;
    logger = Logger.getLogger(strings[4]);
    if (count != 0) {
      AbstractEvent.breakRequested++;
    }
  }

  public int getPort() {
    return bufferSize;
  }

  /**
   * The sequence and transport must exist before the receiver is started on top of the transport.
   * On any Throwable, close releases whatever was built, relying on its null checks for parts not
   * yet created, and the cause is rethrown through IOTools.ioException.
   */
  public void connect(InetSocketAddress localAddress) throws IOException {
    Parameters.assertNotNull(localAddress);
    this.localAddress = localAddress;
    try {
      createSequence();
      initTransport();
      startReceiver();
      logStarted();
    } catch (Throwable exc) {
      close();
      throw IOTools.ioException(exc);
    }
  }

  /**
   * Stops the receiver before closing the transport it runs on. Both steps skip null fields, so
   * close also works after a connect that failed partway.
   */
  public void close() {
    stopReceiver();
    closeTransport();
    logStopped();
  }

  public InetSocketAddress getAddress() {
    return localAddress;
  }

  /**
   * Sets the meter's packet size before handing the meter to the MessageReceiver, since a
   * RateController meter needs that call before its first update.
   */
  public StreamOwner open(InputStream dest, InetSocketAddress remote, ThroughputMeter meter) {
    int count = ConnectionFactory.count;
    // The sequence runs from 0 to Integer.MAX_VALUE, so casting the value to int never changes it.
    int n = (int) sequence.nextValue();
    meter.setPacketSize(timeout2);
    MessageReceiver r = new MessageReceiver(n, dest, remote, receiver, windowSize, maxRetries, pollInterval, bufferSize, timeoutValue, meter, true);
    if (AbstractEvent.breakRequested != 0) {
      ConnectionFactory.count = count+1;
    }
    return r;

  }

  /**
   * Sending side of a stream numbered from the local sequence; it passes false as the last flag,
   * where the overload taking an explicit requestId passes true.
   */
  public StreamOwner open(OutputStream src, InetSocketAddress remote) {
    int requestId = (int) sequence.nextValue();
    return new MessageSender(requestId, src, remote, receiver, bufferSize, maxSize, timeoutValue, false);
  }

  /**
   * Receives under a requestId supplied by the caller instead of the sequence, and passes false as
   * the last flag, unlike the sequence-numbered overload.
   */
  public StreamOwner open(int requestId, InputStream dest, InetSocketAddress remote, ThroughputMeter meter) {
    meter.setPacketSize(timeout2);
    return new MessageReceiver(requestId, dest, remote, receiver, windowSize, maxRetries, pollInterval, bufferSize, timeoutValue, meter, false);
  }

  public StreamOwner open(int requestId, OutputStream src, InetSocketAddress remote) {
    return new MessageSender(requestId, src, remote, receiver, bufferSize, maxSize, timeoutValue, true);
  }

  /**
   * The endpoint dispatches itself to this connection; any Exception it throws is discarded here
   * and not passed back to the caller.
   */
  public void onMessage(Endpoint endpoint) {
    try {
      endpoint.handle(this);
    } catch (Exception ignore) {
    }
  }

  public void onError(Throwable exc) {
    logWarning(strings[2], exc);
  }

  /**
   * Copies the packet's channel id, offset, index, count and body into a DataMessage and sends it.
   * A failed send is only logged at FINER and never reaches the caller.
   */
  public void send(OutgoingPacket datagram) {
    sendPacket(new DataMessage(datagram.channelId, datagram.offset, datagram.index, datagram.count, datagram.body));
  }

  private void sendPacket(Endpoint endpoint) {
    try {
      transport.send(endpoint);
    } catch (Throwable exc) {
      logDebug(exc);
    }
  }

  private void createSequence() {
    sequence = new Sequence(0, Integer.MAX_VALUE);
  }

  private void initTransport() throws Exception {
    DatagramSocket socket = openSocket();
    transport = new UdpMessageConnection(socket, codec, BUFFER_SIZE);
  }

  private DatagramSocket openSocket() throws Exception {
    DatagramSocket socket = new DatagramSocket(localAddress);
    socket.setReuseAddress(true);
    if (socketBufferSize != null) {
      socket.setSendBufferSize(socketBufferSize);
      socket.setReceiveBufferSize(socketBufferSize);
    }
    socket.setSoTimeout((int) timeout.toMillis());
    localAddress = (InetSocketAddress) socket.getLocalSocketAddress();
    return socket;
  }

  protected void startReceiver() {
    // The service is built on the transport that initTransport created and registers this object
    // as its listener for incoming requests.
    receiver = new MessageService(transport);
    receiver.onRequest(this);
  }

  private void stopReceiver() {
    if (receiver != null) {
      receiver.flush();
    }
  }

  private void closeTransport() {
    if (transport != null) {
      transport.close();
    }
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[1], localAddress));
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(strings[3], localAddress));
    }
  }

  private void logWarning(String message, Throwable exc) {
    // OutOfMemoryError is skipped by exact class comparison, so its subclasses are still logged.
    if (logger.isLoggable(Level.WARNING) && !(exc.getClass() == OutOfMemoryError.class)) {
      logger.log(Level.WARNING, message, exc);
    }
  }

  private void logDebug(Throwable exc) {
    if (logger.isLoggable(Level.FINER)) {
      logger.log(Level.FINER, strings[0], exc);
    }
  }
  private static final String[] strings={decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars("")),decodeChars(toKeyChars(""))  } ;

  private static char[] toKeyChars(String str) {
    char[] c = str.toCharArray();
    if (c.length < 2) {
      c[0] ^= '/';
    }
    return c;
  }

  private static String decodeChars(char[] c) {
    for (int i = 0, len = c.length; i < len; i++) {
      c[i] ^= (char) (switch (i%5) {
        case 0 -> ' ';
        case 1 -> ':';
        case 2 -> '\'';
        case 3 -> 'c';
        default -> '/';
      });
    }
    return new String(c).intern();
  }

}
