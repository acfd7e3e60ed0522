/*
 * Parses text into a TransportAddress and formats one back to text.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.net.TransportAddress;

public interface Context2 {

    TransportAddress parse(String text) throws AddressException;


    String format(TransportAddress addr) throws AddressException;
}
