/*
 * Callback through which an FSM event delivers a DelimiterEvent together with its event source.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public interface TransferEventHandler extends Event.HandlerBase {
  void handle(DelimiterEvent event, EventSource context) throws FSMException;
}
