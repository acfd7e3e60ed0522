/*
 * Callback that reports whether a removal confirmed through a RemoveMonitorConfirmer went ahead.
 * Only the confirmed case receives the DirectoryMonitor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

public interface NameInputDialog {

    void onRemoveConfirmed(RemoveMonitorConfirmer confirmer, DirectoryMonitor monitor);

    void onRemoveCancelled(RemoveMonitorConfirmer confirmer);
}
