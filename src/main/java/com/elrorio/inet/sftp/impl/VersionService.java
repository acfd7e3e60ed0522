/*
 * Serves one SFTP protocol version on the sessions that ask for it. For a matching
 * StartProtocolVersionRequest, handle installs a new MessageChannel and the version reply
 * assembler on the session and binds this object as the session's reader and writer of messages.
 * It then raises a HandlerEvent carrying this service and the session, and sends SSH_FXP_VERSION.
 * From then on, a TargetEvent pulls the next packet through the channel and a TargetNotification
 * pushes an outgoing one. A failure in either is logged at FINE and disconnects the session.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ProtocolEventHandler;
import com.elrorio.inet.TargetEvent;
import com.elrorio.inet.TargetEventHandler;
import com.elrorio.inet.TargetNotification;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves one version of the SFTP protocol: takes over a session whose client asked for this version, binds the
 * message handlers of the version to it, reads and writes its packets, and answers with SSH_FXP_VERSION.
 */
public class VersionService extends CommonEventContext
  implements StartProtocolVersionRequest.Handler, EventHandler, TargetEventHandler, ProtocolEventHandler {

  /**
   * Shared by every session this service takes over. Each session registers it under its message
   * type number for reading and under SshFxpVersion.class for writing.
   */
  protected static final SshFxpVersionAssembler VERSION_ASSEMBLER = new SshFxpVersionAssembler();

  protected final int version;
  protected final Logger logger = Logger.getLogger(VersionService.class.getName());

  /**
   * Binds each given handler to HandlerEvent on this event context, in array order. A null array
   * fails here with NullPointerException.
   */
  public VersionService(int version, TaskEventHandler[] handlers) {
    this.version = version;
    for (TaskEventHandler handler : handlers) {
      bind(HandlerEvent.class, handler);
    }
  }

  public int getVersion() {
    return version;
  }

  public boolean handle(StartProtocolVersionRequest request, EventContext context) {
    // A request for another version is declined with false before anything on the session is
    // touched.
    if (request.getVersion() != version) {
      return false;
    }
    ConnectionContext session = request.getSession();
    // The channel and the SSH_FXP_VERSION assembler must be in place before the reply at the end
    // is sent, because MessageChannel.writeMessage looks up the assembler by message class and
    // throws IOException without one.
    SftpSessionParameters.setMessageChannel(new MessageChannel(), session);
    session.setAttribute(Integer.valueOf(VERSION_ASSEMBLER.getMessageType()), VERSION_ASSEMBLER);
    session.setAttribute(SshFxpVersion.class, VERSION_ASSEMBLER);
    session.bind(TargetEvent.class, this);
    session.bind(TargetNotification.class, this);
    new HandlerEvent(this, session).raise();
    // The reply carries an empty extension map.
    new SshFxpVersion(session, version, new HashMap()).send();
    return true;
  }

  /**
   * Reads the next message of the session.
   */
  public void handle(TargetEvent event) {
    ConnectionContext session = event.getNetContext();
    try {
      // Blocks until a whole packet is read. The decoded message becomes the event's target; a
      // type with no registered assembler comes back as SshFxpUnknown.
      event.setTarget(SftpSessionParameters.getMessageChannel(session).readMessage(session));
    } catch (Throwable e) {
      // Throwable is caught, so a bad length, an end of stream or a decoding error all end the
      // session instead of propagating.
      logFailure(e);
      session.disconnect();
    }
  }

  /**
   * Writes a message of the session.
   */
  public void handle(TargetNotification notification) {
    ConnectionContext session = notification.getNetContext();
    try {
      // The message's class must have an assembler registered on the session, or writeMessage
      // throws and the session is disconnected.
      SftpSessionParameters.getMessageChannel(session).writeMessage((SshFxp) notification.getTarget());
    } catch (Throwable e) {
      logFailure(e);
      session.disconnect();
    } finally {
      // Marked handled whether or not the write succeeded.
      notification.setHandled();
    }
  }

  private void logFailure(Throwable e) {
    // Checking isLoggable first skips building the message string when FINE is off.
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, "SFTP version " + version, e);
    }
  }
}
