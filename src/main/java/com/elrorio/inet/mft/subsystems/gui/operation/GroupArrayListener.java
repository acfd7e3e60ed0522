/*
 * Callback for a GroupsLoadTask: it gets the loaded groups, or is told of cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.vfs.Group;

public interface GroupArrayListener {

    void completed(GroupsLoadTask task, Group[] groups);

    void cancelled(GroupsLoadTask task);
}
