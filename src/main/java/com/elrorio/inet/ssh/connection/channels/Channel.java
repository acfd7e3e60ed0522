/*
 * Client-side SSH channel that turns incoming data and extended data messages into two blocking
 * input streams, and turns writes into data messages sized to the server's window and packet size.
 * The connection delivers channel messages through the ChannelMessageDispatcher callbacks, which
 * feed the stream queues, grow the outgoing window, collect request replies and record the exit
 * status. Each read passes the count of bytes still buffered to IncomingWindow, which decides when
 * to send a window adjust. The channel registers itself with the connection when built and
 * unregisters in destroy, which both close and a received close reach.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.messages.ChannelMessageDispatcher;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * A channel of the client side of an SSH connection (RFC 4254): its data flows through an input stream (and an
 * extended input stream for stderr) and an output stream, within the windows both sides grant each other.
 */
public class Channel implements ChannelMessageDispatcher {

    /**
     * Request type whose data carries an exit code as a uint32; onSshMsgChannelRequest stores it
     * in exitStatus.
     */
    private static final String EXIT_STATUS = "exit-status";

    /**
     * The numbers, windows and packet sizes of a channel, on this (local) and the server's (remote) side.
     */
    public static class Parameters {

        private final String type;
        private final long localNo;
        private final long localWindowSize;
        private final long localPacketSize;
        private final long remoteNo;
        private final long remoteWindowSize;
        private final long remotePacketSize;

        public Parameters(String type, long localNo, long localWindowSize, long localPacketSize, long remoteNo,
                          long remoteWindowSize, long remotePacketSize) {
            Assert.notNull(type);
            this.type = type;
            this.localNo = localNo;
            this.localWindowSize = localWindowSize;
            this.localPacketSize = localPacketSize;
            this.remoteNo = remoteNo;
            this.remoteWindowSize = remoteWindowSize;
            this.remotePacketSize = remotePacketSize;
        }

        public String getType() {
            return type;
        }

        public long getLocalNo() {
            return localNo;
        }

        public long getLocalWindowSize() {
            return localWindowSize;
        }

        public long getLocalPacketSize() {
            return localPacketSize;
        }

        public long getRemoteNo() {
            return remoteNo;
        }

        public long getRemoteWindowSize() {
            return remoteWindowSize;
        }

        public long getRemotePacketSize() {
            return remotePacketSize;
        }
    }

    protected final Parameters parameters;
    protected final Connection connection;

    private final IncomingWindow incomingWindow;
    private final DataInputStream in;
    private final DataInputStream extendedIn;
    private final DataOutputStream out;
    /**
     * Replies (success or failure) to requests that wanted one, in arrival order; the list is also
     * the monitor that sendRequest waits on.
     */
    private final LinkedList<Boolean> requestReplies = new LinkedList<Boolean>();
    /**
     * Bytes the server still accepts; window adjust messages raise it and takeWindow lowers it,
     * both under this object's lock.
     */
    private long outgoingWindow;
    /**
     * Volatile so that the waiting loops and write see the update from destroy without taking a
     * lock.
     */
    private volatile boolean closed;
    private boolean eofSent;
    private boolean closeSent;
    /**
     * Null until an exit-status request with readable data arrives.
     */
    private Integer exitStatus;

    public Channel(Parameters parameters, Connection connection) {
        Assert.notNull(parameters);
        Assert.notNull(connection);
        this.parameters = parameters;
        this.connection = connection;
        this.incomingWindow = new IncomingWindow(parameters.getLocalWindowSize());
        this.outgoingWindow = parameters.getRemoteWindowSize();
        this.in = new DataInputStream();
        this.extendedIn = new DataInputStream();
        this.out = new DataOutputStream();
        // Makes the channel known to the connection; destroy removes it again.
        connection.addChannel(this);
    }

    public Parameters getParameters() {
        return parameters;
    }

    public Connection getConnection() {
        return connection;
    }

    public long getLocalNo() {
        return parameters.getLocalNo();
    }

    public long getRemoteNo() {
        return parameters.getRemoteNo();
    }

    public IncomingWindow getIncomingWindow() {
        return incomingWindow;
    }

    public InputStream getInputStream() {
        return in;
    }

    /** The stream of the extended data (stderr) the server sends. */
    public InputStream getExtendedInputStream() {
        return extendedIn;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * @return the exit status the server reported, or {@code null}
     */
    public synchronized Integer getExitStatus() {
        return exitStatus;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Sends a channel request; one that wants a reply waits for it.
     *
     * @throws IOException if the server refused the request or the channel closed
     */
    public void sendRequest(SshMsgChannelRequest request) throws IOException {
        // When no reply is wanted nothing will arrive in requestReplies, so the request is only
        // sent.
        if (!request.wantReply()) {
            connection.sendMessage(request);
            return;
        }
        // The wait releases this lock so that reply can queue the answer; the one-second timeout
        // rechecks closed, and destroy also wakes waiters.
        synchronized (requestReplies) {
            connection.sendMessage(request);
            try {
                while (requestReplies.isEmpty()) {
                    if (closed) {
                        throw new IOException("Channel closed");
                    }
                    requestReplies.wait(1000);
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            // Takes the oldest reply; false means the server answered with channel failure.
            if (!requestReplies.removeFirst().booleanValue()) {
                throw new IOException("Request refused: " + request.getRequestType());
            }
        }
    }

    /**
     * Sends end of data.
     */
    public synchronized void sendEof() throws IOException {
        // Sends EOF at most once, and never after the channel is closed.
        if (!eofSent && !closed) {
            eofSent = true;
            connection.sendMessage(new SshMsgChannelEof(getRemoteNo()));
        }
    }

    /**
     * Closes the channel: sends end of data and close, and stops the streams.
     */
    public void close() {
        // Send failures are ignored so that destroy always runs and releases local readers and
        // waiters.
        try {
            sendEof();
            sendClose();
        } catch (IOException e) {
            // the connection is gone anyway
        }
        destroy();
    }

    private synchronized void sendClose() throws IOException {
        if (!closeSent) {
            closeSent = true;
            connection.sendMessage(new SshMsgChannelClose(getRemoteNo()));
        }
    }

    /**
     * Releases the channel without telling the server (the connection is closed).
     */
    public void destroy() {
        // Set before the notifications so every woken waiter sees closed and throws instead of
        // waiting again; finishing the streams still lets readers drain buffered data before
        // getting -1.
        closed = true;
        in.finish();
        extendedIn.finish();
        synchronized (this) {
            notifyAll();
        }
        synchronized (requestReplies) {
            requestReplies.notifyAll();
        }
        connection.removeChannel(this);
    }

    public void onSshMsgChannelWindowAdjust(SshMsgChannelWindowAdjust message) {
        synchronized (this) {
            // The server grows the window by the given count; waking takeWindow lets a blocked
            // write continue.
            outgoingWindow += message.getBytesToAdd();
            notifyAll();
        }
    }

    public void onSshMsgChannelData(SshMsgChannelData message) {
        receive(in, message.getData());
    }

    public void onSshMsgChannelExtendedData(SshMsgChannelExtendedData message) {
        receive(extendedIn, message.getData());
    }

    private void receive(DataInputStream stream, byte[] data) {
        // consume lowers the window even when it fails; data beyond what was granted closes the
        // channel and is dropped.
        if (!incomingWindow.consume(data.length)) {
            close();
            return;
        }
        stream.put(data);
    }

    public void onSshMsgChannelEof(SshMsgChannelEof message) {
        // Both streams end together; data already queued stays readable, and put discards anything
        // arriving later.
        in.finish();
        extendedIn.finish();
    }

    public void onSshMsgChannelClose(SshMsgChannelClose message) {
        try {
            // Answers the server's close with this side's own close unless close already sent it,
            // then releases the channel.
            sendClose();
        } catch (IOException e) {
            // the connection is gone anyway
        }
        destroy();
    }

    public void onSshMsgChannelRequest(SshMsgChannelRequest message) {
        if (EXIT_STATUS.equals(message.getRequestType())) {
            try {
                synchronized (this) {
                    // The request data is read as one uint32; an IOException from that read leaves
                    // exitStatus unchanged.
                    exitStatus = Integer.valueOf(SshUint32.readIntFrom(new ByteArrayInputStream(message.getData())));
                }
            } catch (IOException e) {
                // no status
            }
        } else if (message.wantReply()) {
            try {
                connection.sendMessage(new SshMsgChannelFailure(getRemoteNo()));
            } catch (IOException e) {
                // the connection is gone anyway
            }
        }
    }

    public void onSshMsgChannelSuccess(SshMsgChannelSuccess message) {
        reply(true);
    }

    public void onSshMsgChannelFailure(SshMsgChannelFailure message) {
        reply(false);
    }

    private void reply(boolean success) {
        synchronized (requestReplies) {
            requestReplies.add(Boolean.valueOf(success));
            requestReplies.notifyAll();
        }
    }

    /** Announces the room made by the application reading data. */
    private void adjustWindow(long buffered) {
        // With the IncomingWindow defaults, a window of 300000 and 100000 bytes still buffered
        // gives 3236800 - 300000 = 2936800 bytes to announce, bringing the window back to 3236800;
        // a window above 323680 gives 0, and nothing is sent.
        long bytes = incomingWindow.adjust(buffered);
        if (bytes > 0 && !closed) {
            try {
                connection.sendMessage(new SshMsgChannelWindowAdjust(getRemoteNo(), bytes));
            } catch (IOException e) {
                // the connection is gone anyway
            }
        }
    }

    /**
     * Takes up to {@code length} bytes of the outgoing window, waiting for it to open.
     */
    private synchronized int takeWindow(int length) throws IOException {
        try {
            // Blocks while the server grants no room; the timed wait rechecks closed each second.
            while (outgoingWindow <= 0) {
                if (closed) {
                    throw new IOException("Channel closed");
                }
                wait(1000);
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        // The slice is bounded by the request, the window and the server's maximum packet size:
        // writing 50000 bytes into a window of 100000 with packet size 32768 takes 32768, leaving
        // 67232.
        int count = (int) Math.min(length, Math.min(outgoingWindow, parameters.getRemotePacketSize()));
        outgoingWindow -= count;
        return count;
    }

    /**
     * Data received on the channel, waiting to be read.
     */
    private class DataInputStream extends InputStream {

        /**
         * Each received data array is kept whole; position is the read offset into the first one,
         * and buffered is the unread total across all of them.
         */
        private final LinkedList<byte[]> chunks = new LinkedList<byte[]>();
        private int position;
        private int buffered;
        private boolean finished;

        synchronized void put(byte[] data) {
            // Data arriving after EOF, close or a local close of the stream is discarded.
            if (finished) {
                return;
            }
            chunks.add(data);
            buffered += data.length;
            notifyAll();
        }

        synchronized void finish() {
            finished = true;
            notifyAll();
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int count = read(one, 0, 1);
            // Masks the byte to 0..255 so that only end of stream returns -1.
            return count < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // A zero-length read returns at once, even at end of stream.
            if (length == 0) {
                return 0;
            }
            int count = 0;
            int remaining;
            synchronized (this) {
                try {
                    // Blocks until data arrives; returns -1 only when nothing is queued and the
                    // stream is finished.
                    while (chunks.isEmpty()) {
                        if (finished) {
                            return -1;
                        }
                        wait(1000);
                    }
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                // Copies across chunk boundaries but never waits again, so the count may be less
                // than length: with chunks of 5 and 10 bytes, position 2 and length 8, it takes 3
                // bytes, drops the first chunk, then takes 5 and leaves position at 5.
                while (count < length && !chunks.isEmpty()) {
                    byte[] chunk = chunks.getFirst();
                    int n = Math.min(length - count, chunk.length - position);
                    System.arraycopy(chunk, position, buffer, offset + count, n);
                    count += n;
                    position += n;
                    if (position == chunk.length) {
                        chunks.removeFirst();
                        position = 0;
                    }
                }
                buffered -= count;
                remaining = buffered;
            }
            // Runs after the stream lock is released, so put is not held up while the window
            // adjust is sent.
            adjustWindow(remaining);
            return count;
        }

        @Override
        public synchronized int available() {
            return buffered;
        }

        @Override
        public void close() {
            // Only stops local reading; the server is not told.
            finish();
        }
    }

    /**
     * Data to send on the channel, in packets that fit the window.
     */
    private class DataOutputStream extends OutputStream {

        @Override
        public void write(int value) throws IOException {
            write(new byte[] {(byte) value}, 0, 1);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            while (length > 0) {
                // Checked before each slice, so a write fails after EOF or close, even midway
                // through a buffer.
                if (closed || eofSent) {
                    throw new IOException("Channel closed");
                }
                int count = takeWindow(length);
                // Each message gets its own array of exactly count bytes.
                byte[] data = new byte[count];
                System.arraycopy(buffer, offset, data, 0, count);
                connection.sendMessage(new SshMsgChannelData(getRemoteNo(), data));
                offset += count;
                length -= count;
            }
        }

        @Override
        public void close() throws IOException {
            // Closing the output stream sends EOF, after which further writes throw.
            sendEof();
        }
    }

    public String toString() {
        // For example "session channel 0/5": the local number, then the remote one.
        return parameters.getType() + " channel " + getLocalNo() + "/" + getRemoteNo();
    }
}
