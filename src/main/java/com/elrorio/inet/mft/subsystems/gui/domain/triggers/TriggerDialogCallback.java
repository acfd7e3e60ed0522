/*
 * Callback through which a trigger dialog reports how it ended: dismissed, confirmed with a
 * Trigger, or declined.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;

public interface TriggerDialogCallback {

    public void onDismissed();

    void onConfirmed(Trigger trigger);

    void onDeclined();

}
