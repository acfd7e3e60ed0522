/*
 * Copies bytes between streams in chunks of a fixed size. The sending side can compress with a
 * DeflaterOutputStream and the receiving side can inflate with an InflaterInputStream. send and
 * receive each wrap both streams in buffers of wrapBufferSize and copy until read returns -1,
 * reporting each chunk and the running total to the TransferListener. Both call transferCompleted
 * from finally, passing the caught Throwable or null. send closes only its input stream, and
 * receive closes only its output stream.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class StreamTransfer
	implements TransferEvent
{

	/**
	 * Default chunk size, which is the length of the array used for each read and write.
	 */
	private static final int defaultBufferSize = 1024;
	/**
	 * Default buffer size passed to the BufferedInputStream and BufferedOutputStream wrappers.
	 */
	private static final int largeBufferSize = 8092;
	private final int chunkSize;
	private final int wrapBufferSize;
	private final boolean compress;
	private static final String[] strings;
	static
	{
		String[] tmp = {
				/* 0 */decodeString(decodeChars("")),
				/* 1 */decodeString(decodeChars("")),
		};

		strings = tmp;
	}

	public StreamTransfer(int wrapBufferSize, int chunkSize, boolean compress)
	{
		// Both sizes must be positive; each check has its own decoded message.
		Assert.greater(wrapBufferSize, 0L, strings[1]);
		this.wrapBufferSize = wrapBufferSize;
		Assert.greater(chunkSize, 0L, strings[0]);
		this.chunkSize = chunkSize;
		this.compress = compress;
	}

	public StreamTransfer(boolean compress)
	{
		// Uses the default wrap buffer and chunk sizes, with compression chosen by the caller.
		this(largeBufferSize, defaultBufferSize, compress);
	}

	public StreamTransfer()
	{
		this(largeBufferSize, defaultBufferSize, false);
	}

	public boolean closesConnection()
	{
		return true;
	}

	public void send(InputStream input, OutputStream output,
			TransferListener listener)
	{
		Throwable failure = null;
		long transferred = 0L;
		try
		{
			// On send only the input is buffered, and compression applies to the output side only.
			input = wrapInput(input, false);
			OutputStream outputStream = wrapOutput(output, compress);
			// The one array is reused for every read, and each read fills at most chunkSize bytes
			// of it.
			byte[] data = new byte[chunkSize];
			while (true)
			{
				int read = input.read(data);
				if (read == -1)
					break;
				outputStream.write(data, 0, read);
				transferred += read;
				// The running total grows with each chunk; for 2500 bytes read in full chunks of
				// 1024, the listener sees (1024, 1024), (1024, 2048), then (452, 2500).
				listener.dataTransferred(this, read, transferred);
			}
			// With compression on, finish must run before flush so that DeflaterOutputStream
			// writes the rest of its compressed data.
			finishStream(outputStream);
		}
		catch (Throwable tr)
		{
			// Errors as well as exceptions are caught and passed to the listener instead of being
			// thrown out of the try block.
			failure = tr;
		}
		finally
		{
			// Closing the buffered wrapper also closes the caller's input stream; the output is
			// only flushed and is left open.
			IOTools.close(input);
			listener.transferCompleted(this, transferred, failure);
		}
	}

	public void receive(InputStream input, OutputStream output,
			TransferListener listener)
	{
		Throwable failure = null;
		long transferred = 0L;

		try
		{
			// Inflation is applied to the input here, matching compression in send, so both ends
			// must use the same compress setting.
			InputStream inputStream = wrapInput(input, compress);
			output = wrapOutput(output, false);
			byte[] data = new byte[chunkSize];
			while (true)
			{
				int read = inputStream.read(data);
				if (read == -1)
					break;
				output.write(data, 0, read);
				transferred += read;
				listener.dataTransferred(this, read, transferred);
			}
			// A flush is enough here, because the output on this side is never a
			// DeflaterOutputStream.
			output.flush();
		}
		catch (Throwable tr)
		{
			failure = tr;
		}
		finally
		{
			// Closing the buffered wrapper also closes the caller's output stream; the input is
			// left open.
			IOTools.close(output);
			listener.transferCompleted(this, transferred, failure);
		}
	}

	private InputStream wrapInput(InputStream p0, boolean p1)
	{
		p0 = new BufferedInputStream(p0, wrapBufferSize);
		if (p1)
			p0 = new InflaterInputStream(p0);
		return p0;
	}

	private OutputStream wrapOutput(OutputStream p0, boolean p1)
	{
		p0 = new BufferedOutputStream(p0, wrapBufferSize);
		if (p1)
			p0 = new DeflaterOutputStream(p0);
		return p0;
	}

	/**
	 * Calls finish only when the stream is a DeflaterOutputStream, then flushes in every case.
	 */
	private void finishStream(OutputStream p0)
		throws IOException
	{
		if (p0 instanceof DeflaterOutputStream)
			((DeflaterOutputStream)p0).finish();
		p0.flush();
	}

	private static char[] decodeChars(String p0)
	{
		char[] chars = p0.toCharArray();
		// For a one-character input, XORs that character with 95, the same value decodeString uses
		// at key slot 4.
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 95);
		return chars;
	}

	// XOR each character with a key cycling through five values
	private static String decodeString(char[] p0)
	{
		int charCount = 0;
		int charTotal = p0.length;
		int i = charTotal;
		while (charCount < charTotal)
		{
			int key;
			// Position i uses key slot i % 5; for example, position 6 gives 6 % 5 = 1, so key 33.
			switch (charCount % 5)
			{
				case 0:
					key = 106;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 95;
					break;
			}
			i = p0[charCount] ^ key;
			p0[charCount] = (char)i;
			i = charCount + 1;
			charCount = i;
			charTotal = p0.length;
		}
		return new String(p0).intern();
	}
}
