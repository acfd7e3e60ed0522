/*
 * Callbacks that hand back an EditDirectoryMonitorDialog when it opens, when it is confirmed with
 * OK and when it is cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

public interface DirectoryListener
{
  void onViewOpened(EditDirectoryMonitorDialog dialog);

  void onOk(EditDirectoryMonitorDialog dialog);

  void onCancel(EditDirectoryMonitorDialog dialog);
}
