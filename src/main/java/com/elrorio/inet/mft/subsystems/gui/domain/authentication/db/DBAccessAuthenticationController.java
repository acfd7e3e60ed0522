/*
 * Lets a user edit a database-access authentication service and test it. The controller connects a
 * view, a message helper, a login dialog and a test task. open must run first: it stores the
 * callback, manager, template source and descriptor, fills the view, and only then registers as
 * the view's listener. View events (save, reload, testConnection) come back here; validation
 * failures go through the messages helper, and a successful test runs the login dialog and then
 * the background task. cancel clears the per-session state, so a later populate or save needs
 * another open.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.db;

import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.LoginDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestAuthenticationTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;

public class DBAccessAuthenticationController implements ServiceDomainView, DBAccessAuthenticationViewListener,
        DBAccessAuthenticationMessagesListener, AuthenticationListener, ServiceDescriptorListener {

    private final DBAccessAuthenticationView view;
    private final DomainSelectionListener model;
    private final DBAccessAuthenticationMessages messages;
    private final LoginDialog authPanel;
    private final TestAuthenticationTask operations;
    private DomainEventHandler callback;
    private ServiceDescriptor descriptor;
    private DomainLists descriptorHolder;
    private Manager manager;

    public DBAccessAuthenticationController(DBAccessAuthenticationView view, DomainSelectionListener model, DBAccessAuthenticationMessages messages,
                                            LoginDialog authPanel, TestAuthenticationTask operations) {
        // Reads the view's shared static counter before the checks and writes it back incremented
        // only when AbstractEvent.flowCounter is non-zero.
        int counter = DBAccessAuthenticationView.guardCounter;
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(model);
        this.model = model;

        Parameters.assertNotNull(messages);
        this.messages = messages;

        Parameters.assertNotNull(authPanel);
        this.authPanel = authPanel;

        Parameters.assertNotNull(operations);
        this.operations = operations;

        if (AbstractEvent.flowCounter != 0) {
            counter++;
            DBAccessAuthenticationView.guardCounter = counter;
        }
    }

    /**
     * Builds the message helper, login dialog and test task from the same parent component, so all
     * dialogs are owned by one window.
     */
    public static DBAccessAuthenticationController create(Component parent, ClipboardMenuController clipboardMenuController, DBAccessAuthenticationView view, DomainSelectionListener model) {
        DBAccessAuthenticationMessages messages = new DBAccessAuthenticationMessages(parent);
        LoginDialog authPanel = new LoginDialog(parent, clipboardMenuController);
        TestAuthenticationTask operations = TestAuthenticationTask.create(parent);
        return new DBAccessAuthenticationController(view, model, messages, authPanel, operations);
    }

    /**
     * descriptor is the only argument not checked for null; a null or non-database descriptor just
     * leaves the account field and template choice as they are. The listener is set last, so the
     * view's calls cannot reach this controller before its state is filled.
     */
    public void open(DomainEventHandler callback, Manager manager, DomainContext editorContainer,
                     String objectId, DomainLists descriptorHolder, ServiceDescriptor descriptor) {
        Parameters.assertNotNull(callback);
        this.callback = callback;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(descriptorHolder);
        this.descriptorHolder = descriptorHolder;

        this.descriptor = descriptor;

        populateFromDescriptor();
        view.setListener(this);
    }

    /**
     * Needs open first, because populateFromDescriptor reads descriptorHolder, which is null
     * before open and after cancel.
     */
    public void showService(ServiceDescriptor serviceDescriptor) {
        this.descriptor = serviceDescriptor;
        populateFromDescriptor();
    }

    /**
     * Refreshes only the template list and choice; unlike reload, it keeps the typed account name
     * and does not notify the model.
     */
    public void close() {
        updateTemplate();
    }

    public void cancel() {
        callback = null;
        manager = null;
        descriptorHolder = null;
        descriptor = null;
    }

    /**
     * An empty account name shows the error dialog, whose acknowledgement calls
     * onErrorAcknowledged; otherwise the login dialog is cleared and shown with this controller
     * receiving OK or Cancel.
     */
    public void testConnection() {
        try {
            validateInput();
            authPanel.clearFields();
            authPanel.showDialog(this);
        } catch (ValidationException e) {
            messages.showError(this);
        }
    }

    public void save() {
        try {
            validateInput();
            ServiceDescriptor descriptor = buildDescriptor();
            // The descriptor is rebuilt from the current view state, so the template is null
            // unless the checkbox is ticked.
            callback.onOpenWithService(this, descriptor);
        } catch (ValidationException e) {
            messages.showError(this);
        }
    }

    public void reload() {
        populateFromDescriptor();
    }

    @Override
    public void onErrorAcknowledged() {
        // Called by the messages helper after the modal error dialog closes, handing control back
        // to the callback.
        callback.onOpen(this);
    }

    @Override
    public void onDispose() {
        // Intentionally left empty
    }

    @Override
    public void onOkPressed(LoginDialog panel) {
        // The dialog is closed first, but its fields are still read for the username, password and
        // domain passed to the task.
        authPanel.close();
        ServiceDescriptor descriptor = buildDescriptor();
        operations.launch(this, manager, descriptor, authPanel.getUsername(), authPanel.getPassword(),
                authPanel.getDomain());
    }

    @Override
    public void onCancelPressed(LoginDialog panel) {
        authPanel.close();
    }

    @Override
    public void onCompleted(TestAuthenticationTask task, ServiceDescriptor descriptor) {
        // showInformation then calls onDispose, which does nothing here.
        messages.showInformation(this);
    }

    @Override
    public void onCancelled(TestAuthenticationTask task) {
        // Intentionally left empty
    }

    private void populateFromDescriptor() {
        // setTemplates also clears the template checkbox, so the choice must be reselected
        // afterwards.
        Collection<String> templateNames = descriptorHolder.close();
        view.setTemplates(templateNames);

        // instanceof is false for null, so a missing descriptor skips the field update and the
        // model notification.
        if (descriptor instanceof DBAccessAuthenticationServiceDescriptor) {
            DBAccessAuthenticationServiceDescriptor dbAuthenticationDescriptor =
                    (DBAccessAuthenticationServiceDescriptor) descriptor;

            view.setAccountName(dbAuthenticationDescriptor.getUrl());
            String templateName = dbAuthenticationDescriptor.getAccountTemplate();
            view.selectTemplate(templateName);

            // The model is told about the view only after the account field and template are
            // filled.
            model.onSelect(view);
        }
    }

    private ServiceDescriptor buildDescriptor() {
        return new DBAccessAuthenticationServiceDescriptor(view.getAccountName(), view.getSelectedTemplate());
    }

    private void validateInput() throws ValidationException {
        requireAccount();
    }

    private void requireAccount() throws ValidationException {
        // Only a zero-length name fails: a single space (length 1) passes validation.
        if (view.getAccountName().length() == 0) {
            throw new ValidationException(null);
        }
    }

    private void updateTemplate() {
        Collection<String> templateNames = descriptorHolder.close();
        view.setTemplates(templateNames);

        if (descriptor instanceof DBAccessAuthenticationServiceDescriptor) {
            DBAccessAuthenticationServiceDescriptor dbAuthenticationDescriptor =
                    (DBAccessAuthenticationServiceDescriptor) descriptor;
            String templateName = dbAuthenticationDescriptor.getAccountTemplate();
            view.selectTemplate(templateName);
        }
    }

}
