/*
 * Callback pair: onCompleted receives a KillTriggerTask, a long trigger id and a TriggerState
 * array, and onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.TriggerState;

public interface TriggerStateArrayListener {

    void onCompleted(KillTriggerTask task, long triggerId, TriggerState[] triggerStates);
    void onCancelled(KillTriggerTask task);

}
