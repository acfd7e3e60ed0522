package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

public abstract class HandledEvent2 extends ContextEvent2 {

  protected HandledEvent2(ConnectionContext context) {
    super(context);
  }

  @Override
  public void setHandled() {
    super.setHandled();
  }

  public void dispatchHandlers() throws HandleException {
    iterateHandlers();
    assertHandled();
  }

  public abstract String getName();

  public abstract String getParametersString();

}
