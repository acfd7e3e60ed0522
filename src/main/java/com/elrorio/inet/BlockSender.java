/*
 * Hands out data blocks one at a time, then a header message, and sends again any blocks the peer
 * reports missing. nextMessage picks the path. While blocks remain or resend indices are pending,
 * it returns the next block. Otherwise it returns the reused header, whose rangeEnd carries the
 * current round counter. When a block send leaves nothing more to send, the round counter rises
 * and the sender accepts one resend list for that round. One reentrant lock guards the cursor, the
 * pending indices and the round state.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.collections.IntArrayIterator;
import com.elrorio.util.collections.IntIterator;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Data block sender.
 *
 */
public class BlockSender {

    private final int capacity;
    private final DataMessage[] blocks;
    private final RangeMessage blockMessage;
    private final Lock lock;

    private long totalBytes;
    /**
     * Index of the next block never sent before; it only grows, so a value at or past
     * blocks.length means every block went out once.
     */
    private int nextIndex;
    /**
     * Round counter, starting at -1; it is copied into the header's rangeEnd and must equal the
     * group ID given to resendIndices.
     */
    private int currentIndex;

    private IntIterator pendingIndices;
    /**
     * True from the end of a round until one resend list for that round is accepted, so repeated
     * or stale lists are ignored.
     */
    private boolean awaitingIndices;

    private long lastSendTime;
    private long lastHeaderTime;

    /**
     * Creates new with capacity and blocks specified.
     * @param messageId group ID
     * @param capacity group size
     * @param blocks data blocks
     */
    public BlockSender(int messageId, int capacity, DataMessage[] blocks) {
        Parameters.assertGreaterOrEqual(capacity, 0L, strings[0]);
        this.capacity = capacity;
        Parameters.assertNotNull(blocks);
        this.blocks = blocks;

        // Built once and reused for every header; only rangeEnd is changed later, in nextHeader.
        this.blockMessage = new RangeMessage(messageId, capacity, -1, blocks.length);

        this.currentIndex = -1;
        this.lock = new ReentrantLock();
        this.pendingIndices = new IntIterator.NullIterator();

        // Runs after blocks is assigned, since it reads each entry's data array.
        computeTotalBytes();
    }

    /**
     * Returns capacity.
     * @return capacity
     */
    public int getCapacity() {
        return capacity;
    }

    public DataMessage[] getBlocks() {
        return blocks;
    }

    /**
     * Returns total byte count.
     * @return total byte count in blocks
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isAllSent() {
        return nextIndex >= blocks.length;
    }

    /**
     * Checks whether all block data has been sent/delivered.
     * @return true if all block data has been sent/delivered
     */
    public boolean isFinished() {
        lock.lock();
        try {
            // An empty blocks array makes this true at once, so nextMessage only ever returns
            // headers, with rangeEnd still -1.
            return isAllSent() && ! pendingIndices.hasNext();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Registers missing data block indices as pending.
     * @param groupId group ID
     * @param missingIndices indices to resend
     */
    public void resendIndices(int groupId, int[] missingIndices) {
        lock.lock();
        try {
            // Example: with three blocks, sending block 2 ends round 0; resendIndices(0, {1})
            // queues index 1, while a second call for round 0 or a call for group 1 is dropped.
            if (groupId == currentIndex && awaitingIndices) {
                // An empty array leaves nothing pending, so the sender stays finished, keeps
                // sending headers for the same round and accepts no further list.
                pendingIndices = new IntArrayIterator(missingIndices);
                awaitingIndices = false;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns next message (if scheduled) to send from sender.
     * @param blockDelay range block delay
     * @param headerDelay range header delay
     * @return endpoint message or null
     */
    public Endpoint nextMessage(long blockDelay, long headerDelay) {
        // Each branch returns null until its own delay has passed: blockDelay is measured from the
        // last block and headerDelay from the last header.
        return isFinished()? nextHeader(headerDelay) : nextBlock(blockDelay);
    }

    @Override
    public String toString() {
        return strings[5] + capacity + strings[7] + blocks.length + strings[6] + totalBytes +
                strings[1] + nextIndex +
                strings[2] + pendingIndices +
                strings[4] + lastSendTime +
                strings[3] + lastHeaderTime + '}';
    }

    private void computeTotalBytes() {
        boolean onceOnly = RateController.adaptive;
        totalBytes = 0;
        for (int i = 0; i < blocks.length; i++) {
            totalBytes += blocks[i].data.length;
            if (onceOnly) break;
        }
    }

    private Endpoint nextBlock(long blockDelay) {
        // Checked before locking, so a call that comes too early returns null without taking the
        // lock; lastSendTime starts at zero.
        if (! Micros.hasReached(lastSendTime + blockDelay))
            return null;

        lock.lock();
        try {
            // Pending resend indices take priority over blocks not yet sent.
            int index = pendingIndices.hasNext()? pendingIndices.next() : nextIndex++;
            // The lock is reentrant, so calling isFinished while holding it does not block. Trace
            // with two blocks and nothing pending: the calls send index 0 and then 1, nextIndex
            // reaches 2, and currentIndex moves from -1 to 0.
            if (isFinished()) {
                currentIndex++;
                awaitingIndices = true;
            }
            // Stamped after the block is chosen, so the next block waits blockDelay from this
            // send.
            lastSendTime = Micros.nowMicros();
            return blocks[index];
        } finally {
            lock.unlock();
        }
    }

    private Endpoint nextHeader(long headerDelay) {
        if (! Micros.hasReached(lastHeaderTime + headerDelay))
            return null;

        lock.lock();
        try {
            // The header reports the latest finished round, so the peer's reply can name it as the
            // group ID.
            blockMessage.rangeEnd = currentIndex;
            lastHeaderTime = Micros.nowMicros();
            return blockMessage;
        } finally {
            lock.unlock();
        }
    }

    private static final String[] strings = {
            decodeString(decodeChars("")), //0
            decodeString(decodeChars("")), //1
            decodeString(decodeChars("")), //2
            decodeString(decodeChars("")), //3
            decodeString(decodeChars("")), //4
            decodeString(decodeChars("")), //5
            decodeString(decodeChars("")), //6
            decodeString(decodeChars(""))  //7
    };

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 48;
        return chars;
    }

    private static String decodeString(char[] value) {
        // Each character is XORed with a key chosen by its position modulo five, and the result is
        // interned.
        for(int i = 0, l = value.length; i < l; i++)
            value[i] = (char)(value[i] ^ (i % 5 == 0? 118 : i % 5 == 1? 40 : i % 5 == 2? 74 : i % 5 == 3? 3 : 48));
        return new String(value).intern();
    }
}
