package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler interface through which an FtpEvent is delivered.
 */
public  interface FtpEventHandler extends EventHandler
{
   public abstract void onFtpEvent(FtpEvent aFtpEvent);
}
