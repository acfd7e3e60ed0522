package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler interface through which a NoArgumentCommand is delivered.
 */
public  interface NoArgumentCommandHandler extends EventHandler
{
   public abstract void onNoArgumentCommand(NoArgumentCommand aNoArgumentCommand);
}
