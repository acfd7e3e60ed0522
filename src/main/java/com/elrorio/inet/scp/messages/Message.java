package com.elrorio.inet.scp.messages;

/**
 * A message of the SCP protocol: a status reply (ok, warning, fatal error) or a control record (file, directory,
 * end of directory, times). {@link MessageCodec} reads and writes them.
 */
public interface Message {
}
