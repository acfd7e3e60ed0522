/*
 * Accepts a new session, reads its first SFTP message as an init and picks a protocol version by
 * posting StartProtocolVersionRequest objects through the inherited event context. bind registers
 * this service as the session's HandledEvent handler, and the work happens in handle. handle
 * dispatches a HandlerEvent, stores the init assembler on the session, reads the init, fires a
 * PayloadEvent and runs the version loop. Any exception there is logged at FINE and the session is
 * disconnected.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.HandledEventHandler;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Request;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerProtocolService extends CommonEventContext
  implements Bindable, HandledEventHandler {

  protected final MessageChannel channel = new MessageChannel();
  protected final Logger logger = Logger.getLogger(messages[1]);

  protected static final SshFxpInitAssembler INIT_ASSEMBLER =
    new SshFxpInitAssembler();

  // highest version defined by the SFTP protocol
  private static final int MAX_PROTOCOL_VERSION = 6;

  public boolean bind(ConnectionContext session) {
    bindSessionEvents(session);

    return true;
  }

  public void handle(HandledEvent event) {
    ConnectionContext session = event.getSession();

    new HandlerEvent(this, session).dispatch();

    // Stored under the init assembler's message type, 1, before the first message is read from the
    // channel.
    session.setAttribute
      (INIT_ASSEMBLER.getMessageType(), INIT_ASSEMBLER);

    try {
      // If the first message is not an SshFxpInit, the cast throws, the catch below logs it and
      // the session is disconnected.
      SshFxpInit init = (SshFxpInit)channel.readMessage(session);

      new PayloadEvent(session, init).fire();

      startProtocolVersion(session, init);

      // Reached only after some version was accepted, because startProtocolVersion throws when
      // none is.
      event.setHandled();
    } catch (Exception e) {
      logException(e);

      session.disconnect();
    }
  }

  protected void bindSessionEvents(ConnectionContext session) {
    session.bind(HandledEvent.class, this);
  }

  protected void startProtocolVersion
    (ConnectionContext session, SshFxpInit init)
    throws Exception {
    StartProtocolVersionRequest request;
    int version;

    // try the client's version (at most the highest protocol version)
    // first, then fall back to lower ones
    for (version = Math.min(init.getVersion(), MAX_PROTOCOL_VERSION);
         version > 0; --version) {
      try {
        request = new StartProtocolVersionRequest(session, version);

        // RequestNotHandledException from post moves on to the next lower version. Any other
        // exception ends the loop and reaches the caller.
        post(request);

        return;
      } catch (Request.RequestNotHandledException e) {
        // carry on
      }
    }

    // The message carries the version the client sent, not the capped one.
    throw new Exception(messages[2] + init.getVersion());
  }

  private void logException(Exception e) {
    // Returns early so nothing is logged when FINE is disabled.
    if (!logger.isLoggable(Level.FINE)) {
      return;
    }

    logger.log(Level.FINE, messages[0], e);
  }

  /**
   * XORs each character in place with a key that repeats every five positions, then interns the
   * result.
   */
  private static String decodeString(char[] value) {
    int i;
    char[] chars;
    int count;
    char key;

    for (i = 0, chars = value, count = value.length; i < count; ++i) {
      switch (i % 5) {
      case 0:
        key = 'R';
        break;

      case 1:
        key = '(';
        break;

      case 2:
        key = 'W';
        break;

      case 3:
        key = '8';
        break;

      default:
        key = '1';
      }

      chars[i] ^= key;
    }

    return new String(chars).intern();
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '1';
    }

    return chars;
  }

  private static final String[] messages = new String[] {
    decodeString
      (decodeChars
        (""
        )
      ),
    decodeString
      (decodeChars
        (""
        )
      ),
    decodeString
      (decodeChars
        (""
        )
      )
  };
}
