/*
 * Runs the connection layer over a transport that is already authenticated. The constructor
 * registers message numbers 80 to 100 and starts a daemon reader thread; run reads each message
 * and lets connection messages call back into the on... handlers. Opening a channel is a handshake
 * between threads: requestChannel waits on openResults until the reader stores the server's
 * answer. A confirmation also creates an earlyMessages list, so that data arriving before
 * addChannel is queued and then replayed. closeChannels, reached from close() or when the reader
 * ends, destroys the channels, wakes waiting openers and notifies the closed listener.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.ChannelDispatchable;
import com.elrorio.inet.ssh.connection.messages.ConnectionDispatchable;
import com.elrorio.inet.ssh.connection.messages.ConnectionMessageDispatcher;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The client side of the SSH connection protocol (RFC 4254) over an authenticated transport: numbers and opens
 * channels, and hands the messages it reads (on its own thread) to the channels they are for.
 */
public class Connection implements ConnectionMessageDispatcher, Runnable {

    /**
     * Told when the connection has closed.
     */
    public interface ConnectionClosedListener {
        void onConnectionClosed(Connection connection);
    }

    private static final Logger logger = Logger.getLogger(Connection.class.getName());

    private final Transport transport;
    private final Map<Long, Channel> channels = new HashMap<Long, Channel>();
    /**
     * Channel opens in progress, keyed by local number: null means still waiting, and a non-null
     * value is the server's confirmation or failure; both storing and waiting use this map's
     * monitor.
     */
    private final Map<Long, Object> openResults = new HashMap<Long, Object>();
    /**
     * Queues messages for channels that are confirmed but not yet added. It is guarded by the
     * channels lock and drained by addChannel; messages for numbers with neither an entry here nor
     * a channel are dropped.
     */
    private final Map<Long, List<ChannelDispatchable>> earlyMessages = new HashMap<Long, List<ChannelDispatchable>>();
    private final Thread reader;
    private long nextChannelId;
    /**
     * Volatile because closing threads write it while the reader loop and requestChannel read it
     * without a lock.
     */
    private volatile boolean closed;
    private ConnectionClosedListener closedListener;

    public Connection(Transport transport) {
        Assert.notNull(transport);
        this.transport = transport;
        // The numbers are the RFC 4254 connection message codes, registered before the reader
        // starts so that the first message read already decodes to these classes.
        transport.registerMessage(80, SshMsgGlobalRequest.class);
        transport.registerMessage(81, SshMsgRequestSuccess.class);
        transport.registerMessage(82, SshMsgRequestFailure.class);
        transport.registerMessage(90, SshMsgChannelOpen.class);
        transport.registerMessage(91, SshMsgChannelOpenConfirmation.class);
        transport.registerMessage(92, SshMsgChannelOpenFailure.class);
        transport.registerMessage(93, SshMsgChannelWindowAdjust.class);
        transport.registerMessage(94, SshMsgChannelData.class);
        transport.registerMessage(95, SshMsgChannelExtendedData.class);
        transport.registerMessage(96, SshMsgChannelEof.class);
        transport.registerMessage(97, SshMsgChannelClose.class);
        transport.registerMessage(98, SshMsgChannelRequest.class);
        transport.registerMessage(99, SshMsgChannelSuccess.class);
        transport.registerMessage(100, SshMsgChannelFailure.class);
        reader = new Thread(this, "SSH connection " + transport.getSocket().getRemoteSocketAddress());
        reader.setDaemon(true);
        reader.start();
    }

    public Transport getTransport() {
        return transport;
    }

    public boolean isClosed() {
        return closed;
    }

    public synchronized void setConnectionClosedListener(ConnectionClosedListener listener) {
        this.closedListener = listener;
    }

    public synchronized long getNextChannelId() {
        return nextChannelId++;
    }

    public void sendMessage(Message message) throws IOException {
        transport.writeMessage(message);
    }

    /**
     * Opens a channel and waits for the server's answer.
     *
     * @throws ConnectionException if the server refused the channel
     * @throws IOException if the connection failed
     */
    public SshMsgChannelOpenConfirmation requestChannel(SshMsgChannelOpen open) throws IOException, ConnectionException {
        Long localNo = Long.valueOf(open.getSenderChannel());
        Object result;
        synchronized (openResults) {
            // The null placeholder marks this number as awaited, and openResult stores answers
            // only for keys that are present; it is put before sending, so the key exists by the
            // time the reader handles the reply.
            openResults.put(localNo, null);
            sendMessage(open);
            try {
                while ((result = openResults.get(localNo)) == null) {
                    if (closed) {
                        openResults.remove(localNo);
                        throw new IOException("Connection closed");
                    }
                    // wait releases the lock so the reader can store the answer; the one-second
                    // limit makes the loop check closed again even if no notification arrives.
                    openResults.wait(1000);
                }
            } catch (InterruptedException e) {
                openResults.remove(localNo);
                throw new InterruptedIOException();
            }
            openResults.remove(localNo);
        }
        if (result instanceof SshMsgChannelOpenFailure) {
            SshMsgChannelOpenFailure failure = (SshMsgChannelOpenFailure) result;
            throw new ConnectionException("Channel refused (" + failure.getReasonCode() + "): "
                    + failure.getAdditionalInfo());
        }
        return (SshMsgChannelOpenConfirmation) result;
    }

    public void addChannel(Channel channel) {
        List<ChannelDispatchable> pending;
        synchronized (channels) {
            Long localNo = Long.valueOf(channel.getLocalNo());
            channels.put(localNo, channel);
            // The put and the removal of the early list happen in one locked step, so the reader
            // either queues to that list or afterwards finds the channel, and no message is lost
            // in between.
            pending = earlyMessages.remove(localNo);
        }
        if (pending != null) {
            for (ChannelDispatchable message : pending) {
                message.accept(channel);
            }
        }
    }

    public void removeChannel(Channel channel) {
        synchronized (channels) {
            channels.remove(Long.valueOf(channel.getLocalNo()));
        }
    }

    /**
     * Reads and dispatches the messages until the connection closes.
     */
    public void run() {
        try {
            while (!closed) {
                Message message = transport.readMessage();
                if (message instanceof ConnectionDispatchable) {
                    ((ConnectionDispatchable) message).accept(this);
                }
            }
        } catch (Exception e) {
            // Failures after close() are not logged; other failures are logged only at FINE.
            if (!closed && logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "Connection failed", e);
            }
        } finally {
            // Runs whether the loop ended by error or by close; after close() it finds no channels
            // and no listener left.
            closeChannels();
        }
    }

    public void onSshMsgGlobalRequest(SshMsgGlobalRequest message) {
        if (message.wantReply()) {
            // Every global request is refused, and a reply is sent only when the server asked for
            // one.
            send(new SshMsgRequestFailure());
        }
    }

    public void onSshMsgRequestSuccess(SshMsgRequestSuccess message) {
        // this client sends no global request
    }

    public void onSsgMsgRequestFailure(SshMsgRequestFailure message) {
        // this client sends no global request
    }

    /**
     * Every channel open from the server is refused as administratively prohibited and addressed
     * to the server's sender channel number.
     */
    public void onSshMsgChannelOpen(SshMsgChannelOpen message) {
        send(new SshMsgChannelOpenFailure(message.getSenderChannel(),
                SshMsgChannelOpenFailure.SSH_OPEN_ADMINISTRATIVELY_PROHIBITED, "Channels are not accepted", ""));
    }

    public void onSshMsgChannelOpenConfirmation(SshMsgChannelOpenConfirmation message) {
        synchronized (channels) {
            // The early list exists before the opener is woken, so data the server sends right
            // after confirming is queued, not dropped.
            earlyMessages.put(Long.valueOf(message.getRecipientChannel()), new ArrayList<ChannelDispatchable>());
        }
        openResult(message.getRecipientChannel(), message);
    }

    public void onSshMsgChannelOpenFailure(SshMsgChannelOpenFailure message) {
        openResult(message.getRecipientChannel(), message);
    }

    private void openResult(long recipientChannel, Object result) {
        synchronized (openResults) {
            Long localNo = Long.valueOf(recipientChannel);
            // Answers for numbers nobody is waiting on, such as an opener that was interrupted,
            // are dropped.
            if (openResults.containsKey(localNo)) {
                openResults.put(localNo, result);
                openResults.notifyAll();
            }
        }
    }

    public void onSshMsgChannel(long recipientChannel, ChannelDispatchable message) {
        Channel channel;
        synchronized (channels) {
            Long localNo = Long.valueOf(recipientChannel);
            channel = channels.get(localNo);
            // No channel yet: the message is queued if the open was confirmed and addChannel has
            // not run yet; otherwise it is dropped.
            if (channel == null) {
                List<ChannelDispatchable> pending = earlyMessages.get(localNo);
                if (pending != null) {
                    pending.add(message);
                }
                return;
            }
        }
        message.accept(channel);
    }

    private void send(Message message) {
        try {
            sendMessage(message);
        } catch (IOException e) {
            // Handlers run on the reader thread, where no caller can receive the exception, so a
            // failed reply closes the whole connection.
            close();
        }
    }

    /**
     * Closes the transport and all channels.
     */
    public void close() {
        if (closed) {
            return;
        }
        // closed is set before disconnecting, so when the reader then fails on the socket it
        // treats the failure as deliberate and does not log it.
        closed = true;
        transport.disconnect("Closed by application");
        closeChannels();
    }

    private void closeChannels() {
        // Set here as well because the reader reaches this method without close(), for example
        // when the server drops the connection.
        closed = true;
        List<Channel> open;
        synchronized (channels) {
            open = new ArrayList<Channel>(channels.values());
            channels.clear();
        }
        for (Channel channel : open) {
            channel.destroy();
        }
        synchronized (openResults) {
            // Wakes the requestChannel waiters, which then see closed and fail with "Connection
            // closed".
            openResults.notifyAll();
        }
        ConnectionClosedListener listener;
        synchronized (this) {
            listener = closedListener;
            // close() and the reader's finally block can both reach this point; the listener is
            // taken and cleared under the lock, so one registration gets at most one call.
            closedListener = null;
        }
        if (listener != null) {
            listener.onConnectionClosed(this);
        }
    }
}
