/*
 * Drives one edit of a group's account list by joining a fetch task, the selection dialog and an
 * update task. start stores the manager, group name, DomainLists and description, then asks the
 * fetch task for the group's current names. When the fetch completes, the dialog is filled from
 * group.refresh(), the fetched names are pre-selected and the dialog is shown. When the user
 * confirms, the dialog's selection goes to the update task. After a successful update, a dialog
 * cancel or a fetch cancel, the dialog's items are cleared and all four stored fields are set back
 * to null.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupAccountsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.NamesOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetGroupAccountsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StringArrayListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class GroupSelectionPresenter implements GroupSelectionListener, NamesOperationListener, StringArrayListener {

    private final GroupSelectionDialog dialog;
    /**
     * The fetch task is held in a field named reset, which is separate from the reset() method
     * below.
     */
    private final GroupAccountsTask reset;
    private final SetGroupAccountsTask create;

    private Manager manager;
    private String groupName;
    private DomainLists group;
    private String groupDescription;

    /**
     * The update task is parented on the dialog's own window, while the fetch task gets the outer
     * component.
     */
    public static GroupSelectionPresenter create(Component component) {
        GroupSelectionDialog dialog = new GroupSelectionDialog(component);
        return new GroupSelectionPresenter(dialog, GroupAccountsTask.create(component), SetGroupAccountsTask.create(dialog.getDialog()));
    }

    public GroupSelectionPresenter(GroupSelectionDialog dialog, GroupAccountsTask fetchTask, SetGroupAccountsTask updateTask) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(fetchTask);
        this.reset = fetchTask;
        Parameters.assertNotNull(updateTask);
        this.create = updateTask;
    }

    /**
     * All four arguments must be non-null. They are stored before the fetch starts because the
     * callbacks read these fields rather than any parameters.
     */
    public void start(Manager manager, String groupName, DomainLists group, String groupDescription) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(groupName);
        this.groupName = groupName;
        Parameters.assertNotNull(group);
        this.group = group;
        Parameters.assertNotNull(groupDescription);
        this.groupDescription = groupDescription;

        reset.fetchGroupAccounts(this, this.manager, this.groupName, this.groupDescription);
    }

    @Override
    public void onDialogShown(GroupSelectionDialog dialog) {
        // The selection is read from the dialog field rather than from the parameter; when the
        // presenter is built through create, both refer to the same object.
        create.startGroupUpdate(this, this.manager, this.groupName, this.groupDescription, this.dialog.getSelectedItems());
    }

    @Override
    public void onDialogCancelled(GroupSelectionDialog event) {
        dialog.close();
        reset();
    }

    @Override
    public void completed(GroupAccountsTask operation, String[] names) {
        dialog.setTitle(this.groupDescription);
        // The available entries come from group.refresh(), and the names returned by the fetch
        // become the initial selection.
        dialog.setItems(this.group.refresh());
        dialog.setSelectedItems(names);
        // show is modal, so this callback returns only after the dialog has been disposed.
        dialog.show(this);
    }

    @Override
    public void cancelled(GroupAccountsTask task) {
        reset();
    }

    @Override
    public void onCompleted(SetGroupAccountsTask task, String[] arguments) {
        dialog.close();
        reset();
    }

    @Override
    public void onCancelled(SetGroupAccountsTask task) {

    }

    /**
     * The dialog's items are cleared and every piece of per-run state is dropped, so the next run
     * must call start again.
     */
    private void reset() {
        dialog.clearItems();
        this.manager = null;
        this.groupName = null;
        this.group = null;
        this.groupDescription = null;
    }
}
