/*
 * Runs the new-group dialog from start to finish. open fills the dialog and shows it. OK validates
 * the fields, builds a Group and passes it to a GroupStoreTask. Completion or cancel closes the
 * dialog, clears the per-session state and notifies a GroupCreationListener. Validation failures
 * are raised as checked exceptions and turned into error boxes, leaving the dialog open for
 * correction. The controller acts as its own dialog listener, message callback and store listener,
 * so every outcome comes back into this class.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupStoreTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;

public class NewGroupController implements NewGroupDialogListener, MessageDialogCallback, GroupListener {

    private final NewGroupDialog dialog;
    private final GroupDialogMessages messages;
    /**
     * storeGroup receives this controller as its GroupListener, and completed and cancelled are
     * the methods it implements for results.
     */
    private final GroupStoreTask groupFactory;

    private GroupCreationListener listener;
    private Manager manager;
    private String parentName;
    /**
     * Names the new group must not repeat. They are set by open and cleared by resetState.
     */
    private Collection<Group> existingGroups;

    public static NewGroupController create(Component parent, ClipboardMenuController clipboardMenu) {
        NewGroupDialog dialog = new NewGroupDialog(parent, clipboardMenu);
        // Error boxes and the store task are parented on the dialog window, so they appear above
        // it rather than above the main frame.
        return new NewGroupController(dialog, new GroupDialogMessages(dialog.getDialog()), GroupStoreTask.create(dialog.getDialog()));
    }
    
    public NewGroupController(NewGroupDialog dialog, GroupDialogMessages messages, GroupStoreTask groupFactory) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(messages);
        this.messages = messages;
        Parameters.assertNotNull(groupFactory);
        this.groupFactory = groupFactory;
    }

    public void open(GroupCreationListener listener, Manager manager, String parentName, DomainLists lists, Collection<Group> existingGroups) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(parentName);
        this.parentName = parentName;
        Parameters.assertNotNull(existingGroups);
        this.existingGroups = existingGroups;

        // Clears anything left from a previous use before the current remote resource names are
        // loaded.
        dialog.reset();
        dialog.setRemoteItems(lists.getResourceNames());
        // setListener shows a modal dialog, which blocks this call until the dialog closes. That
        // is why all state is stored first.
        dialog.setListener(this);
    }

    public void onBrowse(NewGroupDialog new_group_dialog) {
        messages.browseDirectory(this);
    }

    public void onOk(NewGroupDialog new_group_dialog) {
        try {
            // The checks run in order (name, then host, then path), and the first failure wins. As
            // a result, buildGroup only ever sees a non-empty name and host and a usable path.
            validateFields();
            Group group = buildGroup();
            groupFactory.storeGroup(this, manager, parentName, group);
        } catch (EmptyNameException ex) {
            messages.showEmptyNameError(this);
        } catch (DuplicateNameException ex) {
            // The name is read again from the dialog so the message can quote it.
            messages.showDuplicateNameError(this, dialog.getName());
        } catch (EmptyHostException ex) {
            messages.showEmptyHostError(this);
        } catch (EmptyPathException ex) {
            messages.showEmptyPathError(this);
        }
    }

    public void onCancel(NewGroupDialog new_group_dialog) {
        dialog.close();
        resetState();
        listener.onCancelled(this);
    }

    /**
     * Nothing to do after an error box, because the dialog stays open for correction.
     */
    public void onDialogClosed() {}

    public void onPathSelected(String path) {
        dialog.setLocalPath(path);
    }

    public void onDialogShown() {}

    /**
     * A cancelled store leaves the dialog open with the user's entries intact.
     */
    public void cancelled(GroupStoreTask task) {}

    public void completed(GroupStoreTask task, Group new_item) {
        dialog.close();
        resetState();
        listener.onCreated(this, new_item);
    }

    /**
     * The listener is not cleared, because the callers notify it right after this reset.
     */
    private void resetState() {
        dialog.reset();
        manager = null;
        parentName = null;
        existingGroups = null;
    }

    private Group buildGroup() {
        VirtualFileDescriptor desc;
        // A selected remote resource takes priority and is named in a remote descriptor. Otherwise
        // a local descriptor is built from the typed path.
        if (dialog.getSelectedRemote() != null) {
            desc = new VirtualRemoteFileDescriptor(
                dialog.getHost(),
                new AccessPermissions(),
                false,
                false,
                false,
                dialog.getSelectedRemote());
        } else {
            desc = new VirtualLocalFileDescriptor(
                dialog.getHost(),
                new AccessPermissions(),
                dialog.getLocalPath(),
                true);
        }
        return new Group(dialog.getName(), desc);
    }

    private void validateFields() throws DuplicateNameException, EmptyNameException, EmptyHostException, EmptyPathException {
        checkNameNotEmpty();
        checkHostNotEmpty();
        checkPathNotEmpty();
    }

    private void checkNameNotEmpty() throws EmptyNameException, DuplicateNameException {
        // Names are compared with case-sensitive equals. While GroupsPanel.flag is true, the loop
        // stops after the first group. An empty name is rejected before the loop, so it is
        // reported as empty rather than as a duplicate.
        boolean stop = GroupsPanel.flag;
        String name = dialog.getName();
        if (name.length() == 0) {
            throw new EmptyNameException(null);
        }
        for (Group g : existingGroups) {
            if (g.getName().equals(name)) {
                throw new DuplicateNameException(null);
            }
            if (stop) {
                break;
            }
        }
    }

    private void checkHostNotEmpty() throws EmptyHostException {
        if (dialog.getHost().length() == 0) {
            throw new EmptyHostException(null);
        }
    }

    private void checkPathNotEmpty() throws EmptyPathException {
        // A path is required only in local mode. With a remote resource selected, the local field
        // may be empty.
        if (dialog.getSelectedRemote() == null && dialog.getLocalPath().length() == 0) {
            throw new EmptyPathException(null);
        }
    }
}
