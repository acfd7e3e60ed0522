/*
 * Receives data fragments for one channel through callbacks from a MessagingEndpoint, reorders
 * them in a bounded ReorderBuffer and writes complete entries in order to an output stream. start
 * registers the sender, may send probes until a same-host redirect arrives, and then drains the
 * queue until the sender is cancelled or fails. onData and onBlock fill the window, and drainReady
 * moves complete in-order entries into the blocking queue that drain empties. Every outgoing reply
 * goes through send(Endpoint), stamped with the current address. When RateController.adaptive is
 * set, several paths go past a point where they would otherwise return, or stop after one pass.
 */
package com.elrorio.inet;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message sender
 */
public class MessageSender implements StreamOwner,
    DataHandler,
    BlockListener,
    TimedMessageHandler,
    PortMessageHandler,
    ChannelListener {

    private static final Time pauseTime = Time.millis(5);
    private static final Time pollTimeout = Time.millis(10);
    /**
     * Progress is reported on every 100th accepted part and also whenever an entry completes.
     */
    private static final int CHECK_INTERVAL = 100;

    private final int channelId;
    private final OutputStream out;
    private final MessagingEndpoint registry;
    private final ReorderBuffer window;
    private final BlockingQueue<MessageFragments> queue;
    private final Time timeout;
    private final Logger logger;

    /**
     * These are written by the callback methods and read by the loops in start; volatile makes
     * writes from other threads visible there.
     */
    private volatile boolean stopped;
    private volatile boolean cancelled;
    private volatile IOException failure;
    private volatile long deadline;
    private volatile InetSocketAddress address;
    private volatile long bytesSent;
    private volatile long messageCount;

    /**
     * Set in start before the handler is registered, so progress callbacks find it already
     * assigned.
     */
    private FileProgressListener listener;

    private static final String[] strings = {
        MessageSender.ds(MessageSender.dc("")),
        MessageSender.ds(MessageSender.dc("")),
        MessageSender.ds(MessageSender.dc("")),
        MessageSender.ds(MessageSender.dc("")),
        MessageSender.ds(MessageSender.dc("")),
        MessageSender.ds(MessageSender.dc(""))};

    /**
     * Creates a sender for the given channel
     *
     * @param channelId id
     * @param out output stream
     * @param address address
     * @param registry channel registry
     * @param windowSize the size of the window
     * @param queueMax controls queue maximum
     * @param timeout timeout
     * @param reset whether probes are sent until the sender is redirected
     */
    public MessageSender(int channelId, OutputStream out, InetSocketAddress address,
        MessagingEndpoint registry, int windowSize, int queueMax, Time timeout,
        boolean reset) {

        this.channelId = channelId;

        Parameters.assertNotNull(out);
        this.out = out;

        Parameters.assertNotNull(address);
        this.address = address;

        Parameters.assertNotNull(registry);
        this.registry = registry;

        this.window = new ReorderBuffer(windowSize);
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;

        // queueMax bounds the complete entries waiting to be written; when the queue is full,
        // drainReady leaves them in the window.
        this.queue = new ArrayBlockingQueue<MessageFragments>(queueMax);
        // With reset false the probe loop is skipped; with true, probes run until visit sets
        // stopped or cancel is called.
        this.stopped = !reset;
        this.logger = Logger.getLogger(strings[5]);
    }

    /**
     * Returns the channel identifier
     *
     * @return the channel identifier
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     * Runs the transfer until it completes, fails or is cancelled
     *
     * @param listener listener
     * @throws IOException channel send exception
     */
    public void start(FileProgressListener listener) throws IOException {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        // Registering first lets callbacks arrive during probing; the finally block unregisters
        // and closes out on every exit.
        registry.setHandler(channelId, this);
        try {
            sendProbes();
            drain();
            throwIfFailed();
        }
        catch (Throwable e) {
            logFailure(e);
            // send swallows its own errors, so the failure rethrown is always the original one.
            send(new AbortMessage(channelId));
            throw IOTools.ioException(e);
        }
        finally {
            registry.cancel(channelId);
            IOTools.close(out);
        }
    }

    /**
     * Cancels the sender
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns the number of data bytes accepted so far
     *
     * @return the number of data bytes accepted so far
     */
    public long getBytesSent() {
        return bytesSent;
    }

    /**
     * On redirect
     *
     * @param endpoint receives redirect
     */
    public void visit(Endpoint endpoint) {
        // Only redirects whose InetAddress matches the current host are followed, ports ignored;
        // all others are dropped silently.
        if (sameHost(endpoint)) {
            stopped = true;
            // Later replies go here because send stamps this address on every outgoing message.
            address = endpoint.localAddress;
            resetDeadline();
            dispatch(endpoint);
        }
    }

    /**
     * On data
     *
     * @param data received data
     */
    public void onData(DataMessage data) {

        // With adaptive off, an existing entry only gets the part added; a new entry is created
        // only for an offset in [nextIndex, nextIndex + capacity), e.g. nextIndex 10 and capacity
        // 4 accept offsets 10 to 13.
        MessageFragments fragments = window.get(data.offset);
        boolean dataAdded = false;

        lookup:
        {
            if (fragments != null) {
                dataAdded = fragments.addPart(data.length, data.data);
                if (!RateController.adaptive) {
                    break lookup;
                }
            }

            if (window.inWindow(data.offset)) {
                fragments = new MessageFragments(data.offset, data.flags);
                window.put(fragments);
                dataAdded = fragments.addPart(data.length, data.data);
            }
        }

        // Only parts that addPart reports as added are counted.
        if (dataAdded) {
            recordReceived(fragments, data.data.length);
        }

        // Pushes complete entries, starting at nextIndex, into the queue for drain to write.
        window.drainReady(queue);
    }

    /**
     * Handles a message
     *
     * @param r message to handle
     */
    public void onBlock(RangeMessage r) {

        // An existing entry gets a reply built by handleExisting; otherwise handleNew decides by
        // the range start's position relative to the window.
        MessageFragments fragments = window.get(r.rangeStart);
        if (fragments != null) {
            handleExisting(r, fragments);
            if (!RateController.adaptive) {
                return;
            }
        }
        handleNew(r);
    }

    /**
     * Answers a timed probe with its time stamp
     *
     * @param m message to handle
     */
    public void handleMessage(TimedMessage m) {
        send(new TimedMessageReply(channelId, m.sentMicros));
    }

    /**
     * Handles a finished message
     *
     * @param m message to handle
     */
    public void onFinish(FinishMessage m) {
        // The close is sent only when nothing is buffered or queued; otherwise this finish is
        // ignored.
        if (window.isEmpty() && queue.isEmpty()) {
            send(new CloseMessage(channelId));
            cancel();
        }
    }

    /**
     * Handles an error
     *
     * @param m message to handle
     */
    public void onError(AbortMessage m) {
        // drain ends at its next loop check and throwIfFailed rethrows this from start.
        failure = new IOException(strings[4]);
    }

    private void checkDeadline() throws InterruptedIOException {
        if (Micros.hasReached(deadline)) {
            timeOut();
        }
    }

    private boolean sameHost(Endpoint endpoint) {
        return address.getAddress().equals(endpoint.localAddress.getAddress());
    }

    private void dispatch(Endpoint endpoint) {
        try {
            endpoint.handle(this);
        }
        catch (Exception e) {
            logDispatchFailure(endpoint);
        }
    }

    /**
     * Example: the 200th accepted part reports because 200 % 100 == 0; the 150th reports only if
     * it completes its entry.
     */
    private void recordReceived(MessageFragments fragments, int length) {
        messageCount++;
        bytesSent += length;

        if ((messageCount % CHECK_INTERVAL == 0)
            || (fragments.isComplete())) {
            notifyProgress();
        }
    }

    private void notifyProgress() {
        listener.onProgress(this, bytesSent);
    }

    private void handleExisting(RangeMessage r, MessageFragments fragments) {
        if (fragments.isComplete()) {
            // A complete entry needs nothing more, so the reply carries an empty index list.
            sendRange(fragments.getSize(), r.rangeEnd);
            if (!RateController.adaptive) {
                return;
            }
        }
        sendBlocks(r, fragments);
    }

    private void handleNew(RangeMessage r) {
        // A start below nextIndex was already written out, so it is answered with no indices.
        boolean behind = window.isBehind(r.rangeStart);
        if (behind) {
            sendRange(r.rangeStart, r.rangeEnd);
            if (!RateController.adaptive) {
                return;
            }
        }

        boolean inWindow = window.inWindow(r.rangeStart);
        if (inWindow) {
            // The new entry is keyed by getSize, the same value put uses as the map key.
            MessageFragments fragments = new MessageFragments(r.rangeStart, r.rangeLength);
            window.put(fragments);
            sendBlocks(r, fragments);
        }
    }

    private void sendRange(int start, int end) {
        send(new IntArrayMessage(channelId, start, end, new int[0]));
    }

    private void sendBlocks(RangeMessage rm, MessageFragments fragments) {
        int[] array = fragments.getMissingIndices();
        send(new IntArrayMessage(channelId, fragments.getSize(), rm.rangeEnd, array));
    }

    private void sendProbes() throws IOException {
        boolean behavior = RateController.adaptive;
        resetDeadline();
        // Sends an AckMessage every 5 ms; pauseBriefly throws InterruptedIOException once the
        // deadline passes. With adaptive set, only one probe is sent.
        while (!cancelled && !stopped) {
            send(new AckMessage(channelId));
            pauseBriefly();
            if (behavior) {
                break;
            }
        }
    }

    private void drain() throws IOException {
        boolean flag = RateController.adaptive;
        // The loop keeps running after cancellation or failure until the queue is empty, so queued
        // entries are still written; adaptive makes it a single pass.
        while ((!isFinished()) || (!queue.isEmpty())) {
            MessageFragments fragments = pollEntry();
            writeEntry(fragments);
            window.drainReady(queue);
            if (flag) {
                break;
            }
        }
        out.flush();
    }

    private MessageFragments pollEntry() {
        try {
            // The 10 ms wait lets the loop recheck the flags and deadline; an interrupt is treated
            // like an empty poll.
            return queue.poll(pollTimeout.value, pollTimeout.unit);
        }
        catch (InterruptedException e) {
            return null;
        }
    }

    private void writeEntry(MessageFragments fragments) throws IOException {
        // With adaptive off, the deadline is checked only when the poll returned nothing.
        if (fragments != null) {
            fragments.writeTo(out);
            if (!RateController.adaptive) {
                return;
            }
        }
        checkDeadline();
    }

    private boolean isFinished() {
        return cancelled || failure != null;
    }

    private void throwIfFailed() throws IOException {
        if (failure != null) {
            throw failure;
        }
    }

    private void send(Endpoint endpoint) {
        try {
            // The current address is stamped so replies follow any redirect taken in visit;
            // failures are only logged at FINER.
            endpoint.remoteAddress = address;
            registry.write(endpoint);
        }
        catch (Exception e) {
            logDebugFailure(e);
        }
    }

    private void resetDeadline() {
        // Only sendProbes and visit reset the deadline, which lies timeout microseconds ahead.
        deadline = Micros.deadlineAfter(timeout.toMicros());
    }

    private void pauseBriefly() throws IOException {
        Micros.sleepMicros(pauseTime.toMicros());
        if (Micros.hasReached(deadline)) {
            timeOut();
        }
    }

    private void timeOut() throws InterruptedIOException {
        throw new InterruptedIOException(strings[3]);
    }

    private void logDispatchFailure(Endpoint endpoint) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[0] + endpoint);
        }
    }

    private void logDebugFailure(Throwable e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[1], e);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    private static char[] dc(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 2;
        }
        return array;
    }

    /**
     * XORs each char with one of five keys chosen by its position modulo 5 and interns the result.
     */
    private static String ds(char[] a1) {
        int n = a1.length;
        for (int i = 0; n > i; ++i) {
            char c = a1[i];
            switch (i % 5) {
                case 0: c ^= 4; break;
                case 1: c ^= 9; break;
                case 2: c ^= 14; break;
                case 3: c ^= 100; break;
                case 4: c ^= 2; break;
            }
            a1[i] = c;
        }
        return new String(a1).intern();
    }

}
