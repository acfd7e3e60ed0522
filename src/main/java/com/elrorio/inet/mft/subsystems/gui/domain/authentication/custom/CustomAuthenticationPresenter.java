/*
 * Connects the custom authentication panel with a service descriptor, a domain event handler and a
 * connection test. open stores the handler, manager, account lists and descriptor, loads them into
 * the panel and only then registers itself as the panel's listener; cancel clears those references
 * again. save and testConnection first require a non-empty class name, and a failure shows an
 * error dialog whose dismissal calls onOpen. A passing test opens the login dialog, whose OK
 * launches TestAuthenticationTask with the entered credentials, and task completion shows the
 * success dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.custom;

import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.LoginDialog;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestAuthenticationTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class CustomAuthenticationPresenter implements ServiceDomainView, CustomAuthenticationListener, MessageDialogListener, AuthenticationListener, ServiceDescriptorListener {

    private final CustomAuthenticationPanel panel;
    private final DomainSelectionListener callbacks;
    private final CustomAuthenticationDialogs dialogs;
    private final LoginDialog editor;
    private final TestAuthenticationTask operations;
    private DomainEventHandler callback;
    private Manager manager;
    private DomainLists state;
    private ServiceDescriptor descriptor;

    /**
     * Builds the dialogs, the login dialog and the test task against the same parent component.
     */
    public static CustomAuthenticationPresenter create(Component parent, ClipboardMenuController clipboardMenu, CustomAuthenticationPanel panel,
                                                       DomainSelectionListener callbacks) {

        return new CustomAuthenticationPresenter(panel, callbacks, new CustomAuthenticationDialogs(parent),
                new LoginDialog(parent, clipboardMenu), TestAuthenticationTask.create(parent));
    }

    public CustomAuthenticationPresenter(CustomAuthenticationPanel panel, DomainSelectionListener callbacks, CustomAuthenticationDialogs dialogs,
                                         LoginDialog editor, TestAuthenticationTask operations) {
        // Reads CustomAuthenticationPanel.guard on entry and, when AbstractEvent.breakRequested is
        // non-zero, writes the inverse of that reading back after all arguments are checked.
        boolean guard = CustomAuthenticationPanel.guard;
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(callbacks);
        this.callbacks = callbacks;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(editor);
        this.editor = editor;
        Parameters.assertNotNull(operations);
        this.operations = operations;
        if (AbstractEvent.breakRequested != 0) {
            CustomAuthenticationPanel.guard = !guard;
        }
    }

    /**
     * descriptor may be null; then loadFields fills only the account list. setListener comes after
     * loadFields.
     */
    public void open(DomainEventHandler callback, Manager manager, DomainContext context, String name, DomainLists state,
                      ServiceDescriptor descriptor) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(state);
        this.state = state;
        this.descriptor = descriptor;
        loadFields();
        panel.setListener(this);
    }

    /**
     * Swaps in a new descriptor while keeping the handler, manager and lists from open.
     */
    public void showService(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        loadFields();
    }

    /**
     * Reloads only the account list and template, leaving the class-name field as it is.
     */
    public void close() {
        loadAccountTemplate();
    }

    /**
     * Drops the session references, so save, testConnection's follow-ups and onFailureShown need a
     * new open first.
     */
    public void cancel() {
        callback = null;
        manager = null;
        state = null;
        descriptor = null;
    }

    /**
     * Validation runs before the login dialog opens, and clearFields empties the dialog so no
     * earlier credentials are shown.
     */
    public void testConnection() {
        try {
            validate();
            editor.clearFields();
            editor.showDialog(this);
        } catch(ValidationException e) {
            dialogs.showFailure(this);
        }
    }

    public void save() {
        try {
            validate();
            // A fresh descriptor is built from the panel each time; this.descriptor is not
            // updated.
            ServiceDescriptor any = buildDescriptor();
            callback.onOpenWithService(this, any);
        } catch(ValidationException e) {
            dialogs.showFailure(this);
        }
    }

    public void reload() {
        loadFields();
    }

    /**
     * Reached after the failure dialog closes, from both save and testConnection, and reopens this
     * view through the handler.
     */
    public void onFailureShown() {
        callback.onOpen(this);
    }

    public void onSuccessShown() {}

    public void onOkPressed(LoginDialog loginDialog) {

        // The dialog is closed first, and the credentials are read from it afterwards for the
        // launch.
        editor.close();
        ServiceDescriptor any = buildDescriptor();
        operations.launch(this, manager, any, editor.getUsername(), editor.getPassword(), editor.getDomain());
    }

    public void onCancelPressed(LoginDialog loginDialog) {
        editor.close();
    }

    public void onCompleted(TestAuthenticationTask task, ServiceDescriptor descriptor) {
        // Called when the test task completes; the success dialog then calls back onSuccessShown,
        // which does nothing.
        dialogs.showSuccess(this);
    }

    public void onCancelled(TestAuthenticationTask task) {}

    private void loadFields() {

        // state.close() supplies the account names. Class name, account and selection are applied
        // only for a CustomAuthenticationServiceDescriptor, so null or another type leaves the
        // class-name field unchanged.
        panel.setAccounts(state.close());
        if(descriptor instanceof CustomAuthenticationServiceDescriptor) {
            CustomAuthenticationServiceDescriptor any = (CustomAuthenticationServiceDescriptor) descriptor;
            panel.setClassName(any.getAuthenticationClassName());
            panel.setSelectedAccount(any.getAccountTemplate());
            // Brings this panel to the front through the DomainSelectionListener, which in
            // AuthenticationPanel selects it and shows its card.
            callbacks.onSelect(panel);
        }
    }

    private ServiceDescriptor buildDescriptor() {
        // getSelectedAccount returns null when the checkbox is unticked, so the descriptor then
        // has no account template.
        return new CustomAuthenticationServiceDescriptor(panel.getClassName(), panel.getSelectedAccount());
    }

    private void validate() throws ValidationException {
        validateName();
    }

    private void validateName() throws ValidationException {
        // Only emptiness is checked, so a name made only of spaces passes.
        if (panel.getClassName().length() == 0) {
            throw new ValidationException(null);
        }
    }

    /**
     * Like loadFields but without setting the class name or calling the selection listener.
     */
    private void loadAccountTemplate() {

        panel.setAccounts(state.close());
        if (descriptor instanceof CustomAuthenticationServiceDescriptor) {
            CustomAuthenticationServiceDescriptor any = (CustomAuthenticationServiceDescriptor) descriptor;
            String accountTemplate = any.getAccountTemplate();

            panel.setSelectedAccount(accountTemplate);
        }
    }
}
