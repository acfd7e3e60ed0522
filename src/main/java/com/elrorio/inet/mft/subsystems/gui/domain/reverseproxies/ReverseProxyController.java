/*
 * Drives the reverse-proxy section of a domain view. It owns the domain's descriptor list and
 * reacts to panel events: it starts the wizard to add entries, the router to edit them, a
 * confirmation dialog and delete task to remove them, and a credentials dialog that feeds a
 * TestReverseProxyTask. open must run first, since it loads the list, stores the manager, domain
 * name and listeners, and registers this controller with the panel; close clears that state again.
 * Each successful add, edit or delete changes the list in place, then pushes it to the panel and
 * refreshes the domain status and the outer view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteReverseProxyTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ResourceCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class ReverseProxyController implements DomainView,ResourceTreeListener,PermissionInfoEditor,ReverseProxyWizardListener,ReverseProxyRouterListener,CredentialsListener,TestReverseProxyListener,ResourceCallback{

    private final ReverseProxyPanel owner;
    private final ResourceDialogs dialogs;
    private final ReverseProxyWizard listEditor;
    private final ReverseProxyRouter router;
    final CredentialsDialog credentialsPanel;
    final TestReverseProxyTask addOperation;
    private final DeleteReverseProxyTask removeOperation;

    private DomainViewListener domainPanel;
    Manager manager;
    private String domainName;
    private DomainLists domainStatus;
    /**
     * Working list handed to the panel through setDescriptors; it is null between close and the
     * next open.
     */
    private List<ResourceDescriptor> descriptors;
    /**
     * Set by added and read by onConfirm, which sends a copy of it carrying the entered
     * credentials.
     */
    private ResourceDescriptor selected;
    /**
     * Index saved by inserted; onEdited overwrites the list entry at this position when the router
     * reports the edit.
     */
    private int selectedIndex;

    /**
     * Wires the default collaborators, all built against the same parent component and clipboard
     * controller.
     */
    public static ReverseProxyController create(Component parent, ClipboardMenuController controller, ReverseProxyPanel panel) {
        return new ReverseProxyController(panel, new ResourceDialogs(parent), ReverseProxyWizard.create(parent, controller),
                ReverseProxyRouter.create(parent, controller),
                new CredentialsDialog(parent, controller), TestReverseProxyTask.create(parent), DeleteReverseProxyTask.create(parent));
    }

    public ReverseProxyController(ReverseProxyPanel panel, ResourceDialogs dialogs, ReverseProxyWizard listEditor,
                                  ReverseProxyRouter router, CredentialsDialog credentialsPanel, TestReverseProxyTask addOperation,
                                  DeleteReverseProxyTask removeOperation) {
        Parameters.assertNotNull(panel);
        this.owner = panel;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(listEditor);
        this.listEditor = listEditor;
        Parameters.assertNotNull(router);
        this.router = router;
        Parameters.assertNotNull(credentialsPanel);
        this.credentialsPanel = credentialsPanel;
        Parameters.assertNotNull(addOperation);
        this.addOperation = addOperation;
        Parameters.assertNotNull(removeOperation);
        this.removeOperation = removeOperation;
    }

    public void open(DomainViewListener domainPanel, Manager manager, GuiContext guiContext,
                     DomainContext domainContext, DomainDescriptor domainDescriptor, DomainStatistics domainStatistics,
                     DomainLists domainStatus) {
        Parameters.assertNotNull(domainPanel);
        this.domainPanel = domainPanel;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        this.domainName = domainDescriptor.getName();
        Parameters.assertNotNull(domainStatus);
        this.domainStatus = domainStatus;

        // The list, domainStatus and domainPanel must all be in place before refreshView, which
        // uses all three.
        loadDescriptors(domainDescriptor);
        refreshView();
        owner.setPresenter(this);
        pushDescriptors();
        // The outer view is told of the opening only after the panel has its presenter and its
        // rows.
        domainPanel.onViewOpened(this);
    }

    public void close() {
        // After close, any callback that touches descriptors, manager or domainPanel needs a new
        // open first.
        owner.reset();
        domainPanel = null;
        manager = null;
        domainName = null;
        domainStatus = null;
        descriptors = null;
        selected = null;
    }

    public void update(DomainStatistics domainStatistics) {}

    public void refresh() {}

    public void added(ReverseProxyPanel view, ResourceDescriptor descriptor) {
        selected = descriptor;
        try {
            // The descriptor picks the ResourceHandler callback through accept; selected is
            // already stored for onConfirm.
            RemoteResourceDescriptor resourceDescriptor = (RemoteResourceDescriptor) descriptor;
            resourceDescriptor.accept(new ResourceHandler(this));
        } catch (Exception ignored) {}
    }

    public void refreshed(ReverseProxyPanel view) {
        listEditor.start(this, manager, domainName, descriptors);
    }

    public void inserted(ReverseProxyPanel view, ResourceDescriptor descriptor, int index) {
        selectedIndex = index;
        // The router picks an editor by the descriptor's exact class and reports back through
        // onEdited or onEditCancelled.
        router.dispatch(this, manager, domainName, (RemoteResourceDescriptor) descriptor);
    }

    public void removed(ReverseProxyPanel view, ResourceDescriptor descriptor) {
        dialogs.confirmRemove(this, descriptor);
    }

    public void onClosed() {}

    public void onRemoveRequested(ResourceDescriptor resourceDescriptor) {
        // Runs once the user confirms in ResourceDialogs; the list only changes later, in
        // onCompleted for the delete task.
        removeOperation.execute(this, manager, domainName, resourceDescriptor);
    }

    public void onCancelled() {}

    public void onFailed() {}

    public void completed(ReverseProxyWizard listEditor, ResourceDescriptor descriptor) {
        // New descriptors go to the end of the list, so the panel shows them in the last row.
        descriptors.add(descriptor);
        pushDescriptors();
        refreshView();
    }

    public void closed(ReverseProxyWizard listEditor) {

    }

    public void onEdited(ReverseProxyRouter router, ResourceDescriptor descriptor) {
        descriptors.set(selectedIndex, descriptor);
        pushDescriptors();
        refreshView();
    }

    public void onEditCancelled(ReverseProxyRouter router) {

    }

    public void onConfirm(CredentialsDialog source) {
        credentialsPanel.close();
        // The dialog is closed before its fields are read; the test receives the result of copy()
        // with the dialog's username and password set on it.
        RemoteResourceDescriptor descriptor = ((RemoteResourceDescriptor) selected).copy();
        descriptor.setUsername(credentialsPanel.getUsername());
        descriptor.setPassword(credentialsPanel.getPassword());
        addOperation.begin(this, manager, descriptor);
    }

    public void onCancel(CredentialsDialog source) {
        credentialsPanel.close();
    }

    public void onCompleted(TestReverseProxyTask task, ResourceDescriptor descriptor) {
        // A finished test only shows the notice; the list is left as it is.
        dialogs.showNotice(this);
    }

    public void onCancelled(TestReverseProxyTask task) {}

    public void onCompleted(DeleteReverseProxyTask task, ResourceDescriptor descriptor) {
        // List.remove drops the first entry equal to the descriptor; if none matches, the list is
        // unchanged but the panel and status are still refreshed.
        this.descriptors.remove(descriptor);
        pushDescriptors();
        refreshView();
    }

    public void onCancelled(DeleteReverseProxyTask task) {

    }

    private void loadDescriptors(DomainDescriptor domainDescriptor) {
        ResourceServiceDescriptor service = domainDescriptor.findServiceDescriptor(ResourceServiceDescriptor.class);
        // A domain without a resource service starts with an empty LinkedList, so add, set and
        // remove have a list to work on.
        descriptors = service != null ? CollectionTools.list(service.getDescriptors()) : new LinkedList<ResourceDescriptor>();
    }

    private void pushDescriptors() {
        owner.setDescriptors(descriptors);
    }

    private void refreshView() {
        // Status names are reloaded from the current list before domainPanel is notified.
        domainStatus.loadResourceNames(descriptors);
        domainPanel.onViewUpdated(this);
    }
}
