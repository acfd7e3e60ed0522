/*
 * Callback through which an FSM event delivers a GroupOpenEvent together with its event source.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public interface ParseEventHandler extends Event.HandlerBase {
  void handle(GroupOpenEvent event, EventSource context) throws FSMException;
}
