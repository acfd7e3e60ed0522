package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

public interface DirectoryListener
{
  void onViewOpened(DirectoryMonitorDialog2 dialog);

  void onOk(DirectoryMonitorDialog2 dialog);

  void onCancel(DirectoryMonitorDialog2 dialog);
}
