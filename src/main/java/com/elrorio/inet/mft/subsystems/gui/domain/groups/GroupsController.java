/*
 * Drives a domain's groups tab. open stores the domain context and starts an asynchronous load;
 * its completed callback fills the groups list and reports the view as opened. Panel actions go to
 * helpers: adding goes to the new-group controller, open and edit both start the member selection
 * presenter, delete launches the delete task, and duplicate asks for a name and then stores a new
 * Group with the source's resources. Each add, store or delete result updates the shared list and
 * pushes it out through showGroups. The callbacks use the fields that open sets, so they are
 * expected only between open and close.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteGroupTask;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupArrayListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteGroupListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupStoreTask;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupsLoadTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The groups tab of a domain: loads the groups, creates, copies and deletes them and edits their
 * members.
 */
public class GroupsController implements DomainView, GroupsPanelListener, GroupArrayListener, GroupCreationListener,
        TextInputListener, GroupListener, DeleteGroupListener {

    /**
     * Collaborators are fixed at construction and reused across every open and close cycle.
     */
    private final GroupsPanel view;
    private final GroupsLoadTask loadTask;
    private final NewGroupController addOperation;
    private final GroupSelectionPresenter membersOperation;
    private final PermissionInfoEditor nameInput;
    private final GroupStoreTask storeTask;
    private final DeleteGroupTask deleteTask;

    /**
     * Per-domain state, set by open and set back to null by close.
     */
    private DomainViewListener domainCallback;
    private Manager manager;
    private String domainName;
    private DomainLists lists;
    /**
     * Resizable list built from the loaded array. It is null until the load completes and again
     * after close. The same list object is passed to the panel, the domain lists and the add
     * dialog.
     */
    private List<Group> groups;
    /**
     * The group being duplicated while the name dialog is open; cleared on OK or cancel.
     */
    private Group copied;

    /**
     * Builds the default collaborators, each tied to the parent component; the clipboard
     * controller goes to the new-group controller and the name editor.
     */
    public static GroupsController create(Component parent, ClipboardMenuController clipboard, GroupsPanel view,
                                          GroupsLoadTask loadTask) {
        return new GroupsController(view, loadTask, NewGroupController.create(parent, clipboard),
                GroupSelectionPresenter.create(parent), new PermissionInfoEditor(parent, clipboard),
                GroupStoreTask.create(parent), DeleteGroupTask.create(parent));
    }

    public GroupsController(GroupsPanel view, GroupsLoadTask loadTask, NewGroupController addOperation,
                            GroupSelectionPresenter membersOperation, PermissionInfoEditor nameInput,
                            GroupStoreTask storeTask, DeleteGroupTask deleteTask) {
        // Every collaborator is required; each assertion runs before its field is assigned.
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(loadTask);
        this.loadTask = loadTask;
        Parameters.assertNotNull(addOperation);
        this.addOperation = addOperation;
        Parameters.assertNotNull(membersOperation);
        this.membersOperation = membersOperation;
        Parameters.assertNotNull(nameInput);
        this.nameInput = nameInput;
        Parameters.assertNotNull(storeTask);
        this.storeTask = storeTask;
        Parameters.assertNotNull(deleteTask);
        this.deleteTask = deleteTask;
    }

    public void open(DomainViewListener listener, Manager manager, GuiContext guiContext, DomainContext context,
                     DomainDescriptor domain, DomainStatistics statistics, DomainLists lists) {
        Parameters.assertNotNull(listener);
        this.domainCallback = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        // The domain descriptor is not asserted; its name is read directly, and only the name is
        // kept.
        this.domainName = domain.getName();
        Parameters.assertNotNull(lists);
        this.lists = lists;
        // The panel listener is registered before the load starts, but the domain listener hears
        // onViewOpened only when the load completes.
        view.setListener(this);
        loadTask.fetchGroups(this, manager, domainName);
    }

    public void close() {
        // Resets the panel first, then drops the per-domain references so that a later open starts
        // from fresh state.
        view.reset();
        domainCallback = null;
        manager = null;
        domainName = null;
        lists = null;
        groups = null;
    }

    /**
     * Statistics are ignored; the list changes only through this controller's own load, store and
     * delete callbacks.
     */
    public void update(DomainStatistics statistics) {
    }

    public void refresh() {
    }

    // GroupArrayListener

    public void completed(GroupsLoadTask task, Group[] loaded) {
        // Copies into a LinkedList because Arrays.asList returns a fixed-size list, and later add
        // and remove calls need one that can resize.
        groups = new LinkedList<Group>(Arrays.asList(loaded));
        showGroups();
        // Runs after showGroups, so the domain listener receives onViewUpdated before
        // onViewOpened.
        domainCallback.onViewOpened(this);
    }

    public void cancelled(GroupsLoadTask task) {
        // A cancelled load reports the view closed instead of opened; groups stays null.
        domainCallback.onViewClosed(this);
    }

    // GroupsPanelListener

    public void openGroup(GroupsPanel panel, Group group) {
        // Member editing is keyed by the group's name, not by the Group object.
        membersOperation.start(manager, domainName, lists, group.getName());
    }

    public void addGroup(GroupsPanel panel) {
        // Passes the live groups list along with the domain context; the new group arrives later
        // through onCreated.
        addOperation.open(this, manager, domainName, lists, groups);
    }

    public void editGroup(GroupsPanel panel, Group group, int index) {
        // Behaves exactly like openGroup; the row index is not used.
        membersOperation.start(manager, domainName, lists, group.getName());
    }

    public void deleteGroup(GroupsPanel panel, Group group) {
        // The list is changed only when the task reports onCompleted.
        deleteTask.launch(this, manager, domainName, group);
    }

    public void duplicateGroup(GroupsPanel panel, Group group) {
        // The source group is remembered first; the name dialog is then shown with empty text and
        // the source name as its title. The outcome arrives in onOkPressed or onCancelPressed.
        copied = group;
        nameInput.clearText();
        nameInput.setTitle(group.getName());
        nameInput.show(this);
    }

    // GroupCreationListener

    public void onCreated(NewGroupController controller, Group group) {
        added(group);
    }

    public void onCancelled(NewGroupController controller) {
    }

    // TextInputListener: the name of the copy

    public void onOkPressed(PermissionInfoEditor editor) {
        nameInput.close();
        // The copy takes the typed name and the source group's resources. It joins the list only
        // when the store task reports completed.
        storeTask.storeGroup(this, manager, domainName, new Group(editor.getText(), copied.getResources()));
        // Cleared right after the store is launched; the store callback receives its own Group and
        // does not read copied.
        copied = null;
    }

    public void onCancelPressed(PermissionInfoEditor editor) {
        nameInput.close();
        copied = null;
    }

    // GroupListener

    public void completed(GroupStoreTask task, Group group) {
        added(group);
    }

    public void cancelled(GroupStoreTask task) {
    }

    // DeleteGroupListener

    public void onCompleted(DeleteGroupTask task, Group group) {
        // List.remove compares by equals. If no entry matches, nothing is removed, but the views
        // are still refreshed.
        groups.remove(group);
        showGroups();
    }

    public void onCancelled(DeleteGroupTask task) {
    }

    private void added(Group group) {
        // Appends at the end; no sorting or duplicate check happens here.
        groups.add(group);
        showGroups();
    }

    /**
     * Pushes the same list to the panel and the domain lists, then notifies the listener; all
     * three rely on the state set by open.
     */
    private void showGroups() {
        view.setGroups(groups);
        lists.loadGroupNames(groups);
        domainCallback.onViewUpdated(this);
    }
}
