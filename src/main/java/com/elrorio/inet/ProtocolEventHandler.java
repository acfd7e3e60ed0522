/*
 * Handler contract for TargetNotification events.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ProtocolEventHandler extends EventHandler
{

    public abstract void handle(TargetNotification targetNotification);
}
