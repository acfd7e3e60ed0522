/*
 * Callback that an AccountInfoLoadTask calls with either the loaded AccountInfo list or notice
 * that loading was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.AccountInfo;

import java.util.List;

public interface AccountsListListener {
	
  void accountsLoaded(AccountInfoLoadTask source, List<AccountInfo> accounts);

  void accountsCancelled(AccountInfoLoadTask source);
  
}
