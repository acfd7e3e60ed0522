/*
 * Callback pair: onCompleted receives a DeleteGroupTask with a Group, and onCancelled receives
 * only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.vfs.Group;

public interface DeleteGroupListener {

    void onCompleted(DeleteGroupTask task, Group group);
    void onCancelled(DeleteGroupTask task);

}
