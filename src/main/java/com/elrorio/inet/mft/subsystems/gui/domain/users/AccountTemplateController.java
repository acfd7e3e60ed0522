/*
 * Keeps the list of account templates for one domain and keeps the template panel, the domain
 * detail lists and the owning callback in step with it. start copies the templates from the
 * domain's AccountTemplateServiceDescriptor, or starts with an empty list when that service is
 * absent, and then registers itself as the panel's action handler. Panel actions open the add
 * dialog, the edit dialog or the delete confirmation. Their completion callbacks change the shared
 * list and then call refreshView and refreshPanel. start must run before any event arrives, and
 * release drops the domain references so a later start can bind another domain.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountTemplateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteAccountTemplateTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class AccountTemplateController implements
        AccountTemplatesEvents,
        DeleteRequestListener,
        NameDialogCancelListener,
        UserTemplateListener,
        AccountTemplateListener {

    private final AccountTemplatePanel view;
    private final DeleteConfirmation confirmDialog;
    private final UserController addDialog;
    private final UserTemplateController editDialog;
    private final DeleteAccountTemplateTask removeDialog;
    private UsersPanelCallback callback;
    private Manager manager;
    private DomainContext panel;
    private DomainLists detailPanel;
    private String domainName;
    private List<AccountTemplate> templates;
    /**
     * Row of the template being edited. editTemplate records it and onSaved reads it back to
     * replace that same list slot, so it only has meaning between those two calls.
     */
    private int index;

    /**
     * Builds the controller with new dialogs that share the given parent component for placement.
     * The add and edit dialogs also get the clipboard menu controller.
     */
    public static AccountTemplateController create(Component parent, ClipboardMenuController controller, AccountTemplatePanel view) {
        return new AccountTemplateController(view, new DeleteConfirmation(parent), UserController.create(parent, controller), UserTemplateController.create(parent, controller), DeleteAccountTemplateTask.create(parent));
    }

    public AccountTemplateController(AccountTemplatePanel view,
                              DeleteConfirmation confirmDialog,
                              UserController addDialog,
                              UserTemplateController editDialog,
                              DeleteAccountTemplateTask removeDialog) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(confirmDialog);
        this.confirmDialog = confirmDialog;
        Parameters.assertNotNull(addDialog);
        this.addDialog = addDialog;
        Parameters.assertNotNull(editDialog);
        this.editDialog = editDialog;
        Parameters.assertNotNull(removeDialog);
        this.removeDialog = removeDialog;
    }

    /**
     * Every reference except descriptor is checked for null before it is kept. Templates are
     * loaded and the detail panel is refreshed before the view gets this controller as its
     * handler, so the first panel action already sees a loaded list.
     */
    public void start(UsersPanelCallback callback, Manager manager, DomainContext panel, DomainDescriptor descriptor, DomainLists detailPanel) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        
        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(panel);
        this.panel = panel;

        Parameters.assertNotNull(detailPanel);
        this.detailPanel = detailPanel;

        this.domainName = descriptor.getName();

        loadTemplates(descriptor);

        // refreshPanel also calls callback.onUsersClosed, so the owner is notified once during
        // start as well as after each later change.
        refreshPanel();

        view.setActionHandler(this);
        refreshView();
    }

    /**
     * Clears the view first and then drops the domain-specific state. The dialogs and index are
     * kept and reused on the next start.
     */
    public void release() {
        view.clear();
        this.callback = null;
        this.manager = null;
        this.panel = null;
        this.detailPanel = null;
        this.domainName = null;
        this.templates = null;
    }

    //
    // Event handlers
    //

    public void addTemplate(AccountTemplatePanel view) {
        // The add dialog receives the live templates list. onAdded appends to that list once a new
        // template exists.
        addDialog.open(this, manager, panel, domainName, detailPanel, templates);
    }

    public void editTemplate(AccountTemplatePanel view, AccountTemplate template, int index) {
        this.index = index;
        editDialog.open(this, manager, panel, domainName, detailPanel, template);
    }

    /**
     * Goes to the delete confirmation. Answering yes leads to onRemove, which starts the delete
     * task, and the task's onCompleted then takes the template out of the list.
     */
    public void copyTemplate(AccountTemplatePanel view, AccountTemplate accountTemplate) {
        confirmDialog.confirmDelete(this, accountTemplate);
    }

    public void onRemove(AccountTemplate template) {
        removeDialog.startTemplateDelete(this, manager, domainName, template);
    }

    public void onCancel() {  }

    public void onAdded(UserController controller, AccountTemplate template) {
        // Appended at the end of the list before both views are redrawn.
        templates.add(template);
        refreshView();
        refreshPanel();
    }

    public void onAddCancel(UserController controller) {
        //  Do Nothing
    }

    public void onSaved(UserTemplateController controller, AccountTemplate template) {
        // Replaces the entry at the row stored by editTemplate, so the edited template keeps its
        // position.
        templates.set(index, template);
        refreshView();
        refreshPanel();
    }

    public void onCancelled(UserTemplateController controller) {
        //  Do Nothing
    }

    public void onCompleted(DeleteAccountTemplateTask task, AccountTemplate template) {
        // List.remove(Object) removes the first element equal to the given template. If none
        // matches, the list stays the same but both views still refresh.
        templates.remove(template);
        refreshView();
        refreshPanel();
    }

    public void onCancelled(DeleteAccountTemplateTask task) {
        //  Do Nothing
    }

    //
    // Helpers
    //

    private void loadTemplates(DomainDescriptor descriptor) {
        AccountTemplateServiceDescriptor serviceDescriptor = descriptor.findServiceDescriptor(AccountTemplateServiceDescriptor.class);
        // When the domain has no template service, the list starts as an empty LinkedList, so the
        // add, edit and remove handlers still have a list to change.
        this.templates = (serviceDescriptor != null) ? CollectionTools.list(serviceDescriptor.getTemplates()) : new LinkedList<AccountTemplate>();
    }

    private void refreshView() {
        view.setTemplates(templates);
    }

    /**
     * Pushes the list to the domain detail lists and then tells the callback. In
     * UserDomainPresenter this becomes a view-updated notification.
     */
    private void refreshPanel() {
        detailPanel.loadAccountTemplates(templates);
        callback.onUsersClosed(this);
    }
}
