/*
 * Notified by a ResumeAllDomainsTask that an entry was added or removed.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface EntryChangeListener {
	
  void entryAdded(ResumeAllDomainsTask source);

  void entryRemoved(ResumeAllDomainsTask source);

}
