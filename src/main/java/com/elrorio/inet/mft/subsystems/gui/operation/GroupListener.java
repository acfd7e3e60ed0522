/*
 * Callback for a GroupStoreTask: it gets the stored group, or is told of cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.vfs.Group;

public interface GroupListener {

    void completed(GroupStoreTask task, Group group);

    void cancelled(GroupStoreTask task);
}
