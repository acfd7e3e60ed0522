/*
 * Base for SFTP protocol messages. It holds the request id, draws new ids from the session's
 * sequence, caps how much raw data subclasses show in parameter strings, and sends itself by
 * dispatching a TargetNotification.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.TargetNotification;
import com.elrorio.util.event.HandleException;

public abstract class SshFxp extends ProtocolMessage {

  public static final int SSH_FXP_WRITE = 6;
  public static final int SSH_FXP_SETSTAT = 9;
  public static final int SSH_FXP_REMOVE = 13;
  public static final int SSH_FXP_RMDIR = 15;
  public static final int SSH_FXP_STAT = 17;
  public static final int SSH_FXP_STATUS = 101;

  protected static final int MAX_RAW_DATA_SIZE = 10;

  protected final long id;

  public static long getId(ConnectionContext session) {
    return SftpSessionParameters.nextMessageId(session);
  }

  /**
   * Caps a byte count at 10, for example 25 becomes 10 and 4 stays 4.
   */
  protected static int adjustSize(int size) {
    return
      size < MAX_RAW_DATA_SIZE ?
        size :
        MAX_RAW_DATA_SIZE;
  }

  protected SshFxp(ConnectionContext session, long id) {
    super(session);

    this.id = id;
  }

  public long getId() {
    return id;
  }

  /**
   * HandleException is swallowed, so the caller of send never sees a dispatch failure.
   */
  public void send() {
    try {
      new TargetNotification(getSession(), this).dispatch();
    } catch (HandleException e) {
      // IGNORE
    }
  }
}
