package com.elrorio.inet.mime;

/**
 * Line and header delimiters of MIME messages.
 */
public interface MimeConstants {
    String CRLF = "\r\n";
}
