package com.elrorio.inet.mft.transport.web.storage.webdav;

/**
 * The depth of a WebDAV request: the resource alone, its members too, or all its descendants.
 */
public enum Depth {
    Zero,
    One,
    Infinity
}
