/*
 * Receives the outcome of a NewGroupController: either the created Group or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.vfs.Group;

public interface GroupCreationListener {

    void onCreated(NewGroupController controller, Group group);

    void onCancelled(NewGroupController controller);
}
