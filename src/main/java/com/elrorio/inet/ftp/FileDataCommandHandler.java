package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler interface through which a FileDataCommand is delivered.
 */
public  interface FileDataCommandHandler extends EventHandler
{
   public abstract void onFileDataCommand(FileDataCommand aFileDataCommand);
}
