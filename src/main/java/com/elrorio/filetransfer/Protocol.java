/*
 * Fixed set of five protocol constants, each with a script name and an int value. The constructor
 * is private, so these are the only instances and can be compared with ==. protocolFor maps a
 * script name back to its constant.
 */
package com.elrorio.filetransfer;

/**
 * Protocols of file transfers, by the name that scripts use.
 */
public final class Protocol {

    public static final Protocol FTP = new Protocol("ftp", 0);
    public static final Protocol FTPS = new Protocol("ftps", 1);
    public static final Protocol FTPS_IMPLICIT = new Protocol("ftps-implicit", 2);
    public static final Protocol SFTP = new Protocol("sftp", 3);
    public static final Protocol AFTP = new Protocol("aftp", 4);

    /**
     * The lookup list; a constant left out of it can never be returned by protocolFor.
     */
    private static final Protocol[] ALL = {FTP, FTPS, FTPS_IMPLICIT, SFTP, AFTP};

    public final String name;
    public final int value;

    private Protocol(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException where no protocol has the name (case is ignored)
     */
    public static Protocol protocolFor(String name) {
        for (Protocol protocol : ALL) {
            // The name is trimmed and its case is ignored, so " SFTP " matches sftp. A null name
            // is compared as null, which equalsIgnoreCase never matches, so a null name falls
            // through to the exception.
            if (protocol.name.equalsIgnoreCase(name != null ? name.trim() : null)) {
                return protocol;
            }
        }
        // The message quotes the name as given, before trimming.
        throw new IllegalArgumentException("unknown protocol: " + name);
    }

    @Override
    public String toString() {
        return name;
    }
}
