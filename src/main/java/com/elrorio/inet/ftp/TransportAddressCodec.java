/*
 * Converts a TransportAddress to and from a separator-delimited text form holding an address
 * family, a host and a port. Any exception during formatting or parsing is wrapped in
 * AddressException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

public class TransportAddressCodec implements TransportAddressCodec2 {

    private static final String SEPARATOR = "|";

    /**
     * Produces |family|host|port|: an IPv4 host h on port 21 gives |1|h|21|, and an empty host on
     * port 21 gives |||21| because its family is also empty.
     */
    public String format(TransportAddress address) throws AddressException {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(SEPARATOR);
            buffer.append(getAddressFamily(address));
            buffer.append(SEPARATOR);
            buffer.append(address.getHost());
            buffer.append(SEPARATOR);
            buffer.append(address.getPort());
            buffer.append(SEPARATOR);

            return buffer.toString();
        } catch (Exception e) {
            throw new AddressException(e);
        }
    }

    public TransportAddress parse(String extended) throws AddressException {
        try {
            // Indexes 2 and 3 line up with the format output only if the split keeps the empty
            // token before the leading separator; the family token at index 1 is not read.
            String[] tokens = StringTools.split(extended, SEPARATOR, true);

            String host = tokens[2];
            int port = Integer.parseInt(tokens[3]);

            return new TransportAddress(host, port);
        } catch (Exception e) {
            throw new AddressException(e);
        }
    }

    private String getAddressFamily(TransportAddress address) throws Exception {
        if (address.getHost().length() == 0)
            return "";

        InetAddress inetAddress = address.asInetAddress();

        if (inetAddress instanceof Inet4Address) {
            return "1";
        } else if (inetAddress instanceof Inet6Address) {
            return "2";
        } else {
            return "";
        }
    }
}
