/*
 * Callback pair: onCompleted receives a DeleteDropZoneTask with a DropZoneDescriptor, and
 * onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DropZoneDescriptor;

public interface DeleteDropZoneListener {

    void onCompleted(DeleteDropZoneTask task, DropZoneDescriptor dropZoneDescriptor);
    void onCancelled(DeleteDropZoneTask task);

}
