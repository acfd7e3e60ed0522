/*
 * FSM event with no payload that hands itself and its event source to a StateChangeEventHandler's
 * handle method.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class ScriptEvent extends Event<StateChangeEventHandler> {
  @Override
  public void accept(StateChangeEventHandler handler, EventSource context) throws FSMException {
    handler.handle(this, context);
  }
}
