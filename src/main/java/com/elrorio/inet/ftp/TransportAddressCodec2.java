package com.elrorio.inet.ftp;

import com.elrorio.util.net.TransportAddress;

/**
 * Writes and reads a transport address in the text form of an FTP command or reply.
 */
public interface TransportAddressCodec2 {

    String format(TransportAddress address) throws AddressException;

    TransportAddress parse(String value) throws AddressException;
}
