/*
 * Receives a FetchAccountTask's outcome: either the loaded Account or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.vfs.Account;

public interface AccountLoadListener {
	
  void accountLoaded(FetchAccountTask source, Account loaded);

  void accountCancelled(FetchAccountTask source);

}
