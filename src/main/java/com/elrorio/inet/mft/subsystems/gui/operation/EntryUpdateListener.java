/*
 * Notified by a StopAllDomainsTask that an entry was updated or deleted.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface EntryUpdateListener {
	
  void entryUpdated(StopAllDomainsTask source);

  void entryDeleted(StopAllDomainsTask source);

}
