/*
 * Reads and writes the body of the SFTP init message, type 1, as a single uint32 version.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInitAssembler implements SshFxpAssembler {

  public int getMessageType() {
    return 1;
  }

  public Class[] getMessageClasses() {
    return new Class[] {SshFxpInit.class};
  }

  public void store(SshFxp message, OutputStream out) throws IOException {
    // Only the version is written; the cast fails for any other message class.
    SshUint32.writeValue(((SshFxpInit)message).getVersion(), out);
  }

  public SshFxp restore(ConnectionContext session, InputStream in)
    throws IOException {
    // Narrowed to int, so a value that does not fit in int wraps to a different number.
    int version = (int)SshUint32.readValue(in);

    return new SshFxpInit(session, version);
  }

}
