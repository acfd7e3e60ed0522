/*
 * Event base tied to a ConnectionContext: getNetContext, getContext and getSession all return the
 * same stored context, cast to that type.
 */
package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public abstract class ContextEvent2 extends AbstractEvent {

  protected ContextEvent2(ConnectionContext context) {
    super(context);
  }
  public ConnectionContext getNetContext() {
    return getContext();
  }

  @Override
  public ConnectionContext getContext() {
    return (ConnectionContext) context;
  }

  public ConnectionContext getSession() {
    return (ConnectionContext) context;
  }
}
