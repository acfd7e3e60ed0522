package com.elrorio.inet.mime;

/**
 * Marks the MIME message types.
 */
public interface MimeConstants {
}
