/*
 * Buffers byte arrays pushed by a producer through putData and gives them to readers in arrival
 * order, blocking readers until data arrives or the stream is closed. Each array is kept whole in
 * a list: readOffset marks the position in the head array, and buffered counts unread bytes across
 * all arrays. Received data shrinks the shared incoming window, and every read passes the
 * remaining buffered count to IncomingWindow.adjust, which may grant the peer more window. All
 * state changes happen under the stream's monitor, and notifyAll wakes blocked readers.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.util.Assert;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class ChannelInputStream extends InputStream {
	private static final String[] strings = {xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars(""))};

	private final IncomingWindow incomingWindow;

	private final List<byte[]> chunks;

	private int readOffset;

	private int buffered;

	private boolean eof;

	public ChannelInputStream(IncomingWindow incomingWindow) {
		Assert.notNull(incomingWindow);
		this.incomingWindow = incomingWindow;
		chunks = new LinkedList<byte[]>();
	}

	public synchronized void putData(byte[] data) throws Exception {
        // After close, or for an empty array, data is dropped without touching the window or the
        // buffer count.
        if (eof||data.length == 0) {
            return;
        }
        checkBufferLimit();
        chunks.add(data);
        buffered += data.length;
        incomingWindow.decrease(data.length);
        notifyAll();
    }

    @Override
    public synchronized int available() {
        return buffered;
    }

    @Override
	public synchronized int read() {
		if (!awaitData()) {return -1;}
		// Masking maps the signed byte to 0..255, so -1 stays reserved for end of stream.
		int value = chunks.get(0)[readOffset++] & 0x000000ff;
		discardConsumedChunk();
		buffered -= 1;
		incomingWindow.adjust(buffered);
		return value;
	}

	@Override
	public synchronized int read(byte[] buffer, int offset, int count) {
		if (!awaitData()) {return -1;}
		byte[] chunk = chunks.get(0);
		// A read never crosses a chunk boundary, so it may return fewer than count bytes while
		// more is buffered: a 10-byte head chunk with readOffset 4 and count 100 yields 6.
		int remaining = chunk.length-readOffset, readCount = count>remaining ? remaining : count;
		System.arraycopy(chunk, readOffset, buffer, offset, readCount);
		readOffset += readCount;
		discardConsumedChunk();
		buffered -= readCount;
		incomingWindow.adjust(buffered);
		return readCount;
	}

	@Override
	public synchronized void close() {
		// Readers still drain buffered chunks before getting -1, because awaitData only reports
		// end when nothing is left.
		eof = true;
		notifyAll();
	}

	@Override
	public String toString() {
		return new StringBuffer()
			.append(strings[2])
			.append(incomingWindow)
			.append(strings[1])
			.append(chunks)
			.append(strings[3])
			.append(readOffset)
			.append(strings[0])
			.append(eof)
			.append(strings[4])
			.append(super.toString())
			.toString();
	}

	private void checkBufferLimit() throws Exception {
		// at most twice the maximum incoming window may be buffered
		if (buffered > 6473600) {
			throw new Exception(strings[5]);
		}
	}

	/**
	 * Removing the fully read head chunk keeps chunks.get(0) pointing at unread data for the next
	 * read.
	 */
	private void discardConsumedChunk() {
		byte[] chunk = chunks.get(0);
		if (readOffset<chunk.length) {return;}
		chunks.remove(0);
		readOffset = 0;
	}

	/**
	 * Runs under the stream's monitor; wait releases it so putData can add data. Returns false
	 * only when eof is set and nothing is buffered.
	 */
	private boolean awaitData() {
		while (!eof && chunks.size()==0) {
			try {
				wait();
			} catch (Exception e) {
				// exception is ignored
			}
		}
		return chunks.size()>0;
	}
private static char[] toXorChars(String v) {char[] chars = v.toCharArray();if ( chars.length<2 ) {chars[0] ^= 0x3F;}return chars;}private static String xorDecode(char[] chars) {for (int i=0, length=chars.length; i<length; i++) {chars[i] ^= (i % 5 == 0) ? 0x5A : (i % 5 == 1) ? 0x76 : (i % 5 == 2) ? 0x21 : (i % 5 == 3) ? 0x27 : 0x3F;}return (new String(chars)).intern();}
}
