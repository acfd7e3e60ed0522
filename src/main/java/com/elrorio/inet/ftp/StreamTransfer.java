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

	private static final int defaultBufferSize = 1024;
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
		Assert.greater(wrapBufferSize, 0L, strings[1]);
		this.wrapBufferSize = wrapBufferSize;
		Assert.greater(chunkSize, 0L, strings[0]);
		this.chunkSize = chunkSize;
		this.compress = compress;
	}

	public StreamTransfer(boolean compress)
	{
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

	public void send(InputStream p0, OutputStream p1,
			TransferListener p2)
	{
		Throwable tmp = null;
		long l = 0L;
		try
		{
			p0 = wrapInput(p0, false);
			OutputStream outputStream = wrapOutput(p1, compress);
			byte[] data = new byte[chunkSize];
			while (true)
			{
				int read = p0.read(data);
				if (read == -1)
					break;
				outputStream.write(data, 0, read);
				l += read;
				p2.dataTransferred(this, read, l);
			}
			finishStream(outputStream);
		}
		catch (Throwable tr)
		{
			tmp = tr;
		}
		finally
		{
			IOTools.close(p0);
			p2.transferCompleted(this, l, tmp);
		}
	}

	public void receive(InputStream p0, OutputStream p1,
			TransferListener p2)
	{
		Throwable tmp = null;
		long l = 0L;

		try
		{
			InputStream inputStream = wrapInput(p0, compress);
			p1 = wrapOutput(p1, false);
			byte[] data = new byte[chunkSize];
			while (true)
			{
				int read = inputStream.read(data);
				if (read == -1)
					break;
				p1.write(data, 0, read);
				l += read;
				p2.dataTransferred(this, read, l);
			}
			p1.flush();
		}
		catch (Throwable tr)
		{
			tmp = tr;
		}
		finally
		{
			IOTools.close(p1);
			p2.transferCompleted(this, l, tmp);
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
