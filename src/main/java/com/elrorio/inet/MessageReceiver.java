package com.elrorio.inet;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The sending end of a transfer: reads the stream in groups of blocks and sends each group as data messages
 * followed by its header until the receiver has all blocks of it (the receiver names the blocks it lacks, which
 * are sent again). The pace follows the throughput meter, which the round trip times of timed probes feed.
 * When the stream ends it sends the finish message until the receiver closes the channel.
 */
public class MessageReceiver implements StreamOwner, PortMessageHandler, AckHandler, IntArrayVisitor, StatusListener,
        ChannelListener {

    private static final long PAUSE_MICROS = 1000;

    private final int channelId;
    private final InputStream in;
    private final MessagingEndpoint registry;
    private final int blockSize;
    private final int groupBlocks;
    private final Time timeout;
    private final ThroughputMeter meter;
    private final boolean waitForProbe;
    private final Logger logger = Logger.getLogger(MessageReceiver.class.getName());

    private volatile InetSocketAddress address;
    private volatile boolean probed;
    private volatile boolean closed;
    private volatile boolean cancelled;
    private volatile IOException failure;
    private volatile BlockSender current;
    private volatile int ackedGroup = -1;
    private volatile long deadline;
    private volatile long bytesSent;

    /**
     * @param blockSize    bytes in one data message
     * @param groupBlocks  data messages in one group
     * @param retries      (kept by the connection) number of retries
     * @param pollInterval (kept by the connection) poll interval
     * @param waitForProbe whether the receiver announces itself before data is sent to it
     */
    public MessageReceiver(int channelId, InputStream in, InetSocketAddress address, MessagingEndpoint registry,
                           int blockSize, int groupBlocks, int retries, int pollInterval, Time timeout,
                           ThroughputMeter meter, boolean waitForProbe) {
        this.channelId = channelId;
        Parameters.assertNotNull(in);
        this.in = in;
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(registry);
        this.registry = registry;
        Parameters.assertGreater(blockSize, 0, "blockSize");
        this.blockSize = blockSize;
        Parameters.assertGreater(groupBlocks, 0, "groupBlocks");
        this.groupBlocks = groupBlocks;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(meter);
        this.meter = meter;
        this.waitForProbe = waitForProbe;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void cancel() {
        cancelled = true;
    }

    public void start(FileProgressListener listener) throws IOException {
        Parameters.assertNotNull(listener);
        registry.setHandler(channelId, this);
        try {
            resetDeadline();
            while (waitForProbe && !probed) {
                pause();
            }
            for (int group = 0; ; group++) {
                DataMessage[] blocks = readGroup(group);
                if (blocks.length == 0) {
                    break;
                }
                sendGroup(new BlockSender(channelId, group, blocks), group);
                listener.onProgress(this, bytesSent);
            }
            resetDeadline();
            while (!closed) {
                send(new FinishMessage(channelId));
                pauseFor(meter.getWindow());
            }
        } catch (Throwable e) {
            logFailure(e);
            send(new AbortMessage(channelId));
            throw IOTools.ioException(e);
        } finally {
            registry.cancel(channelId);
            IOTools.close(in);
        }
    }

    private DataMessage[] readGroup(int group) throws IOException {
        List<byte[]> parts = new ArrayList<byte[]>(groupBlocks);
        while (parts.size() < groupBlocks) {
            byte[] block = readBlock();
            if (block == null) {
                break;
            }
            parts.add(block);
        }
        DataMessage[] blocks = new DataMessage[parts.size()];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new DataMessage(channelId, group, i, blocks.length, parts.get(i));
        }
        return blocks;
    }

    private byte[] readBlock() throws IOException {
        byte[] buffer = new byte[blockSize];
        int filled = 0;
        while (filled < blockSize) {
            int read = in.read(buffer, filled, blockSize - filled);
            if (read == -1) {
                break;
            }
            filled += read;
        }
        if (filled == 0) {
            return null;
        }
        if (filled == blockSize) {
            return buffer;
        }
        byte[] last = new byte[filled];
        System.arraycopy(buffer, 0, last, 0, filled);
        return last;
    }

    private void sendGroup(BlockSender sender, int group) throws IOException {
        current = sender;
        resetDeadline();
        while (ackedGroup < group) {
            Endpoint next = sender.nextMessage(meter.getInterval(), meter.getWindow());
            if (next == null) {
                pause();
                continue;
            }
            send(next);
            if (next instanceof RangeMessage) {
                send(new TimedMessage(channelId, Micros.nowMicros()));
            }
            checkState();
        }
        bytesSent += sender.getTotalBytes();
    }

    /** a datagram of this channel arrived: it also tells the receiver's address */
    public void visit(Endpoint endpoint) {
        if (endpoint.localAddress != null) {
            address = endpoint.localAddress;
        }
        resetDeadline();
        try {
            endpoint.handle(this);
        } catch (ClassCastException e) {
            logIgnored(endpoint);
        }
    }

    public void onAck(AckMessage message) {
        probed = true;
    }

    public void onClose(CloseMessage message) {
        closed = true;
    }

    /** the receiver tells which blocks of a group it lacks; none: the group is complete */
    public void visit(IntArrayMessage message) {
        BlockSender sender = current;
        if (message.values.length == 0) {
            ackedGroup = Math.max(ackedGroup, message.first);
        } else if (sender != null && sender.getCapacity() == message.first) {
            sender.resendIndices(message.second, message.values);
        }
    }

    /** the answer to a timed probe: feeds the round trip time to the meter */
    public void onStatus(TimedMessageReply message) {
        meter.setBytesSent(Micros.elapsedSince(message.sentMicros));
    }

    /** only receivers finish */
    public void onFinish(FinishMessage message) {
    }

    public void onError(AbortMessage message) {
        failure = new IOException("transfer aborted by the receiver");
    }

    private void send(Endpoint endpoint) {
        try {
            endpoint.remoteAddress = address;
            registry.write(endpoint);
        } catch (Exception e) {
            logIgnored(endpoint);
        }
    }

    private void pause() throws IOException {
        pauseFor(PAUSE_MICROS);
    }

    private void pauseFor(long micros) throws IOException {
        Micros.sleepMicros(Math.max(micros, PAUSE_MICROS));
        checkState();
    }

    private void checkState() throws IOException {
        if (failure != null) {
            throw failure;
        }
        if (cancelled) {
            throw new InterruptedIOException("transfer cancelled");
        }
        if (Micros.hasReached(deadline)) {
            throw new InterruptedIOException("transfer timed out");
        }
    }

    private void resetDeadline() {
        deadline = Micros.deadlineAfter(timeout.toMicros());
    }

    private void logIgnored(Endpoint endpoint) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "ignored " + endpoint);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "transfer failed", e);
        }
    }
}
