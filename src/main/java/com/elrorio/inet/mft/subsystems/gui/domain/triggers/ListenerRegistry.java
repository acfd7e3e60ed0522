/*
 * Callback contract for a TriggerMarker step that finishes or is aborted.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface ListenerRegistry {
    public void onStepDone(TriggerMarker step);
    public void onStepAborted(TriggerMarker step);
}
