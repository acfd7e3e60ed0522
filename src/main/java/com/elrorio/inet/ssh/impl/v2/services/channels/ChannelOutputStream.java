/*
 * Collects written bytes in a buffer of one packet size and, when it fills or on flush, cuts them
 * into chunks no larger than the packet size or the current outgoing window, passing each to a
 * DataReceiver with the stream's data type code. Before each chunk it blocks on the outgoing
 * window until it is non-zero, then shrinks the window by the chunk length. Window adjust handling
 * increases the window and wakes waiters; close sets a flag and wakes them, so a blocked flush
 * ends with an IOException.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class ChannelOutputStream extends OutputStream {
	private final Long dataTypeCode;

	private final OutgoingWindow outgoingWindow;

	private final int packetSize;

	private final DataReceiver receiver;

	private final byte[] buffer;

	private int bufferedCount;

	private volatile boolean closed;
private static final String[] strings = {xorDecode(toXorChars("")),xorDecode(toXorChars(""))};

	public ChannelOutputStream(Long dataTypeCode, OutgoingWindow outgoingWindow, long packetSize, DataReceiver receiver) {
		this.dataTypeCode = dataTypeCode;
		Assert.notNull(outgoingWindow);
		this.outgoingWindow = outgoingWindow;
		Assert.greater(packetSize, 0, strings[1]);
		this.packetSize = (int) packetSize;
		Assert.notNull(receiver);
		this.receiver = receiver;
		buffer = new byte[this.packetSize];
	}

	@Override
	public synchronized void flush() throws IOException {
		synchronized (outgoingWindow) {
			// With 100 bytes buffered, window 30 and packet size 64, the first chunk is 30 bytes;
			// after the window grows to 100, chunks of 64 and 6 follow.
			for (int writtenCount = 0; writtenCount<bufferedCount; ) {
				waitForWindow();
				byte[] data = new byte[chunkSize(bufferedCount-writtenCount)];
				System.arraycopy(buffer, writtenCount, data, 0, data.length);
				writtenCount += data.length;
				outgoingWindow.decrease(data.length);
				receiver.put(dataTypeCode, data);
			}
			bufferedCount = 0;
		}
	}

    @Override
    public synchronized void write(int b) throws IOException {
        // The index stays in range because flushIfFull empties the buffer as soon as it fills.
        buffer[bufferedCount++] = (byte) b;
        flushIfFull();
    }

    @Override
	public synchronized void write(byte[] data, int offset, int count) throws IOException {
		Assert.isValidArray(data, offset, count);
		int remaining = count;
		// With packet size 64, 60 bytes buffered and 10 written, 4 bytes fill the buffer and
		// trigger a flush, then 6 more are copied.
		while (remaining>0) {
			int space = buffer.length-bufferedCount;
			int writeCount = space>remaining ? remaining : space;
			System.arraycopy(data, offset, buffer, bufferedCount, writeCount);
			offset += writeCount;
			remaining -= writeCount;
			bufferedCount += writeCount;
			flushIfFull();
		}
	}

	@Override
	public void close() {
		closed = true;
		synchronized (outgoingWindow) {
			outgoingWindow.notifyAll();
		}
	}

	private void flushIfFull() throws IOException {
		if (bufferedCount != buffer.length) {return;}
		flush();
	}

	private void waitForWindow() throws IOException {
		// wait releases the outgoing window monitor that flush holds.
		while (!closed && outgoingWindow.getSize()==0) {
			try {
				outgoingWindow.wait();
			} catch (Exception e) {
				// exception is ignored
			}
		}
		if (closed) {
			throw new IOException(strings[0]);
		}
	}

	private int chunkSize(int remaining) {
		return Math.min(remaining, Math.min(outgoingWindow.getSize(), packetSize));
	}

	/**
	 * Channel implements this to send plain data when the code is null and extended data
	 * otherwise.
	 */
	public interface DataReceiver {
		void put(Long dataTypeCode, byte[] data);
	}
private static char[] toXorChars(String v) {char[] chars = v.toCharArray();if ( chars.length<2 ) {chars[0] ^= 0x77;}return chars;}private static String xorDecode(char[] chars) {for (int i=0, length=chars.length; i<length; i++) {chars[i] ^= (i % 5 == 0) ? 0x2F : (i % 5 == 1) ? 0x63 : (i % 5 == 2) ? 0x6E : (i % 5 == 3) ? 0x31 : 0x77;}return (new String(chars)).intern();}
}
