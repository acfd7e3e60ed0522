/*
 * Reads and writes the body of the SFTP version message, type 2, as a uint32 version alone.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class SshFxpVersionAssembler implements SshFxpAssembler {

  public int getMessageType() {
    return 2;
  }

  public Class[] getMessageClasses() {
    return new Class[] {SshFxpVersion.class};
  }

  public void store(SshFxp message, OutputStream out)
    throws IOException {
    // The extensions map is not written, so only the version goes on the stream.
    SshUint32.writeValue(((SshFxpVersion)message).getVersion(), out);
  }

  public SshFxp restore(ConnectionContext session, InputStream in)
    throws IOException {
    int version = (int)SshUint32.readValue(in);

    // A restored message always has an empty extension map, and nothing after the version is read
    // here.
    return new SshFxpVersion(session, version, new HashMap());
  }
}
