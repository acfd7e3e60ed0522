/*
 * Base class for protocol events that run through handlers and must be handled, described by a
 * name and a parameters string.
 */
package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

public abstract class ProtocolMessage extends ContextEvent2 {

  protected ProtocolMessage(ConnectionContext context) {
    super(context);
  }

  @Override
  public void setHandled() {
    super.setHandled();
  }

  /**
   * Runs every handler first and then requires the event to be handled, so an event that no
   * handler marked handled fails here.
   */
  public void dispatchHandlers() throws HandleException {
    iterateHandlers();
    assertHandled();
  }

  public abstract String getName();

  public abstract String getParametersString();

}
