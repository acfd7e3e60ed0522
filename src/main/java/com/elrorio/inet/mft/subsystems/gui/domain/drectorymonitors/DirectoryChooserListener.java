/*
 * Callbacks for the three outcomes DirectoryChooser reports: error, selection and cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

public interface DirectoryChooserListener
{
  void onError();

  void onSelected(String pathname);

  void onCancelled();
}
