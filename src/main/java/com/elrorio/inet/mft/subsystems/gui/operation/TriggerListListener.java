/*
 * Callback pair: onCompleted receives a SetTriggersTask with a list of Trigger objects, and
 * onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.workflow.Trigger;

import java.util.List;

public interface TriggerListListener {

    void onCompleted(SetTriggersTask task, List<Trigger> triggers);
    void onCancelled(SetTriggersTask task);

}
