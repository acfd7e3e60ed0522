/*
 * Handler contract for character events: onChar gets each CharEvent together with the EventSource
 * it can post follow-up events to, and reports failure with FSMException.
 */
package com.elrorio.command;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public interface CharHandler extends Event.HandlerBase {
   void onChar(CharEvent event, EventSource source) throws FSMException;
}
