/*
 * Callback pair: onCompleted receives a LoadTriggerStatesTask with a TriggerState array, and
 * onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.TriggerState;

public interface TriggerStatesListener {

    void onCompleted(LoadTriggerStatesTask task, TriggerState[] triggerStates);
    void onCancelled(LoadTriggerStatesTask task);

}
