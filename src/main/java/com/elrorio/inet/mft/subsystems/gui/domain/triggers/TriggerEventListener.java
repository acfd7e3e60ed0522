/*
 * Callback through which a TriggerListPanel asks to add a trigger or edit a given TriggerState.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

public interface TriggerEventListener {

    public void onAdd(TriggerListPanel panel);
    public void onEdit(TriggerListPanel panel, TriggerState triggerState);

}
