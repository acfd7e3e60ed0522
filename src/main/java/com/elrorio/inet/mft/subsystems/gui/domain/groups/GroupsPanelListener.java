/*
 * Receives group actions from a GroupsPanel. Each method gets the panel and, except addGroup, the
 * affected Group; editGroup also gets its row index.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.vfs.Group;

public interface GroupsPanelListener {

    void openGroup(GroupsPanel panel, Group group);

    void addGroup(GroupsPanel panel);

    void editGroup(GroupsPanel panel, Group group, int index);

    void deleteGroup(GroupsPanel panel, Group group);

    void duplicateGroup(GroupsPanel panel, Group group);
}
