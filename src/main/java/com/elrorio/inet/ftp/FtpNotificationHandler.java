package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler interface through which an FtpNotification is delivered.
 */
public  interface FtpNotificationHandler extends EventHandler
{
   public abstract void onFtpNotification(FtpNotification aFtpNotification);
}
