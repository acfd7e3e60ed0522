/*
 * Controller for the NTLM authentication tab. open stores the callback, manager, domain-list
 * provider and current descriptor, fills the panel with account templates and any NTLM settings,
 * then registers itself as the panel's listener. submit validates the host and then the domain and
 * passes a freshly built NtlmServiceDescriptor to the callback. save validates the same way and
 * opens a login dialog; pressing OK there launches a TestAuthenticationTask with the entered
 * credentials, and completion shows an account warning. A validation failure shows an error dialog
 * whose dismissal calls the callback's onOpen; cancel clears all per-session state, so open must
 * run again before further use.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.LoginDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestAuthenticationTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class NtlmAuthenticationController implements ServiceDomainView, NtlmActionListener, NtlmDialogListener, AuthenticationListener, ServiceDescriptorListener {

    private final NtlmAuthenticationPanel view;
    private final DomainSelectionListener navigator;
    private final NtlmErrorDialogs dialogs;
    private final LoginDialog credentials;
    private final TestAuthenticationTask operationEditor;
    private DomainEventHandler callback;
    private Manager manager;
    private DomainLists domainProvider;
    private ServiceDescriptor descriptor;

    /**
     * Builds the error dialogs, login dialog and test task against the same parent component; the
     * clipboard controller is only passed to the login dialog.
     */
    public static NtlmAuthenticationController create(final Component parent, final ClipboardMenuController clipboardController, final NtlmAuthenticationPanel view, final DomainSelectionListener next) {
        return new NtlmAuthenticationController(view, next, new NtlmErrorDialogs(parent), new LoginDialog(parent, clipboardController), TestAuthenticationTask.create(parent));
    }

    public NtlmAuthenticationController(final NtlmAuthenticationPanel view, final DomainSelectionListener navigator, final NtlmErrorDialogs dialogs, final LoginDialog credentials, final TestAuthenticationTask operationEditor) {
        final int counter = NtlmAuthenticationPanel.counter;
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(navigator);
        this.navigator = navigator;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(credentials);
        this.credentials = credentials;
        Parameters.assertNotNull(operationEditor);
        this.operationEditor = operationEditor;
        if (AbstractEvent.breakRequested != 0) {
            NtlmAuthenticationPanel.counter = counter + 1;
        }
    }

    /**
     * domainContext and pack_unit are not used. callback, manager and domainProvider must be
     * non-null, while descriptor may be null or of another type, in which case the host and domain
     * fields keep their current text.
     */
    public void open(final DomainEventHandler callback, final Manager manager, final DomainContext domainContext, final String pack_unit, final DomainLists domainProvider, final ServiceDescriptor descriptor) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainProvider);
        this.domainProvider = domainProvider;
        this.descriptor = descriptor;
        this.populateView();
        this.view.setListener(this);
    }

    public void showService(final ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        this.populateView();
    }

    /**
     * Reloads the template list and restores only the stored template choice, without touching the
     * host or domain fields.
     */
    public void close() {
        this.refreshAccountTemplate();
    }

    public void cancel() {
        this.callback = null;
        this.manager = null;
        this.domainProvider = null;
        this.descriptor = null;
    }

    /**
     * If both fields are empty only the host error appears, because validateHost throws before
     * validateDomain runs. The login dialog's fields are cleared before it is shown.
     */
    public void save() {
        try {
            this.validate();
            this.credentials.clearFields();
            this.credentials.showDialog(this);
        } catch (EmptyHostException e) {
            this.dialogs.showHostError(this);
        } catch (EmptyDomainException e) {
            this.dialogs.showDomainError(this);
        }
    }

    /**
     * The descriptor is built from the panel's current field values rather than from the stored
     * descriptor, so unsaved edits are what the callback receives.
     */
    public void submit() {
        try {
            this.validate();
            final ServiceDescriptor descriptor = this.buildDescriptor();
            this.callback.onOpenWithService(this, descriptor);
        } catch (EmptyHostException e) {
            this.dialogs.showHostError(this);
        } catch (EmptyDomainException e) {
            this.dialogs.showDomainError(this);
        }
    }

    public void reloadDomains() {
        this.populateView();
    }

    /**
     * Invoked by NtlmErrorDialogs after an error message closes; it reports this view to the
     * callback's onOpen.
     */
    public void onErrorDismissed() {
        this.callback.onOpen(this);
    }

    public void acknowledge() {
    }

    /**
     * The dialog is closed first, then the descriptor is rebuilt from the panel and the test task
     * gets the manager together with the username, password and domain read from the dialog.
     */
    public void onOkPressed(final LoginDialog dialog) {
        this.credentials.close();
        final ServiceDescriptor descriptor = this.buildDescriptor();
        this.operationEditor.launch(this, this.manager, descriptor, this.credentials.getUsername(), this.credentials.getPassword(), this.credentials.getDomain());
    }

    public void onCancelPressed(final LoginDialog dialog) {
        this.credentials.close();
    }

    /**
     * The returned template is ignored; every completion shows the same account warning.
     */
    public void onCompleted(final TestAuthenticationTask operation, final ServiceDescriptor newTemplate) {
        this.dialogs.showAccountWarning(this);
    }

    public void onCancelled(final TestAuthenticationTask operation) {
    }

    /**
     * Templates are replaced first because setAccountTemplates unchecks the checkbox;
     * setAccountTemplate then re-selects and re-checks the stored template, so reversing the two
     * calls would lose that selection. The navigator is only called when the descriptor is an
     * NtlmServiceDescriptor.
     */
    private void populateView() {
        this.view.setAccountTemplates(this.domainProvider.close());
        if (this.descriptor instanceof NtlmServiceDescriptor) {
            final NtlmServiceDescriptor descriptor = (NtlmServiceDescriptor)this.descriptor;
            this.view.setHost(descriptor.getHost());
            this.view.setWindowsDomain(descriptor.getWindowsDomain());
            this.view.setAccountTemplate(descriptor.getAccountTemplate());
            this.navigator.onSelect(this.view);
        }
    }

    /**
     * The account template is null when the panel's checkbox is unchecked.
     */
    private ServiceDescriptor buildDescriptor() {
        return new NtlmServiceDescriptor(this.view.getHost(), this.view.getWindowsDomain(), this.view.getAccountTemplate());
    }

    private void validate() throws EmptyHostException, EmptyDomainException {
        this.validateHost();
        this.validateDomain();
    }

    private void validateHost() throws EmptyHostException {
        // Only an empty string fails, so a host of a single space (length 1) passes validation.
        if (this.view.getHost().length() == 0) {
            throw new EmptyHostException(null);
        }
    }

    private void validateDomain() throws EmptyDomainException {
        // Same length-only rule as the host check: whitespace-only domains are accepted.
        if (this.view.getWindowsDomain().length() == 0) {
            throw new EmptyDomainException(null);
        }
    }

    /**
     * Same template refresh as populateView, but without resetting host and domain and without
     * calling the navigator.
     */
    private void refreshAccountTemplate() {
        this.view.setAccountTemplates(this.domainProvider.close());
        if (this.descriptor instanceof NtlmServiceDescriptor) {
            this.view.setAccountTemplate(((NtlmServiceDescriptor)this.descriptor).getAccountTemplate());
        }
    }
}
