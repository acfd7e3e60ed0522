/*
 * Request that asks handlers to start a given SFTP protocol version on a session. accept passes
 * the request to a Handler and returns its boolean. onNotHandled throws
 * RequestNotHandledException, which ServerProtocolService catches to try the next lower version.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StartProtocolVersionRequest
  implements Request<StartProtocolVersionRequest.Handler> {

  public interface Handler extends RequestHandler {
    boolean handle(StartProtocolVersionRequest request, EventContext context)
      throws RequestException;
  }

  private final ConnectionContext session;
  private final int version;

  public StartProtocolVersionRequest
    (ConnectionContext session, int version) {
    // A null session is rejected at construction, so getSession never returns null.
    Assert.notNull(session);

    this.session = session;
    this.version = version;
  }

  public boolean accept(Handler handler, EventContext context)
    throws RequestException {
    return handler.handle(this, context);
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public ConnectionContext getSession() {
    return session;
  }

  public int getVersion() {
    return version;
  }
}
