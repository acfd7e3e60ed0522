/*
 * Listener contract, an EventListener, with one callback each for transfer start, each item, file
 * events, completion and errors.
 */
package com.elrorio;

import java.util.EventListener;

public interface TransferListener extends EventListener {

    public void onTransferStart(StartEvent evt);
 
    public void transfer(TransferItem item);

  
    public void onFileEvent(DirectoryEvent evt);

 
    public void onTransferComplete(ElapsedTimeEvent evt);

    public void onTransferError(TransferIndex evt);
}
