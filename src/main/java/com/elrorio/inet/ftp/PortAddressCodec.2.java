package com.elrorio.inet.ftp;

import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;

public class PortAddressCodec
	implements TransportAddressCodec2
{

	private static final String SEPARATOR = ",";

	public String format(TransportAddress address)
		throws AddressException
	{
		try
		{
			byte[] b = address.asInetAddress().getAddress();
			StringBuffer sb = new StringBuffer();
			byte[] bytes = b;
			int count = bytes.length;
			for (int index = 0; index < count; index++)
			{
				byte bb = bytes[index];
				sb.append(bb & 255);
				sb.append(SEPARATOR);
			}
			int p = address.getPort();
			sb.append((p >> 8) & 255);
			sb.append(SEPARATOR);
			sb.append(p & 255);
			return sb.toString();
		}
		catch (Exception e)
		{
			throw new AddressException(e);
		}
	}

	public TransportAddress parse(String s)
		throws AddressException
	{
		try
		{
			String[] a = s.split(SEPARATOR);
			String[] a1 = new String[a.length - 2];
			System.arraycopy(a, 0, a1, 0, a1.length);
			int p = (Integer.parseInt(a[a.length - 2]) << 8)
				| Integer.parseInt(a[a.length - 1]);
			return new TransportAddress(StringTools.combine(".", a1), p);
		}
		catch (Exception e)
		{
			throw new AddressException(e);
		}
	}
}
