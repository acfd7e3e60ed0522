/*
 * Callback pair through which LoadServerConfigTask delivers a DomainContext, or reports a
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;

public interface SelectionListener {
    void onCompleted(LoadServerConfigTask backgroundTask, DomainContext result);
    void onCancelled(LoadServerConfigTask backgroundTask);
}
