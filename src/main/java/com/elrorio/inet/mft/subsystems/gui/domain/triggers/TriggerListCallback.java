/*
 * Receives dialog outcomes: an error was acknowledged, a removal was confirmed, or the action was
 * cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface TriggerListCallback {

    void onError();

    void removeItem(TriggerEntry item);

    void onCancel();
    
}
