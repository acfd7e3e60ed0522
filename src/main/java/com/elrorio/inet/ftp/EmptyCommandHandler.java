/*
 * Event handler interface through which an EmptyCommand is delivered.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public  interface EmptyCommandHandler extends EventHandler
{
   public abstract void onEmptyCommand(EmptyCommand aEmptyCommand);
}
