/*
 * Drives the LDAP authentication settings form. open stores the event handler, manager, lists and
 * selected descriptor, fills the LdapSettingsPanel from that descriptor, and registers itself as
 * the panel's presenter. onSave opens a variable picker. onTest validates and then shows a login
 * dialog; its OK launches a TestAuthenticationTask on a descriptor built from the panel. onSubmit
 * validates and reports a built descriptor through the handler. Data goes from descriptor to panel
 * in populateFields and back in buildDescriptor, while validation failures are routed to
 * LdapAuthenticationDialogs.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.LoginDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestAuthenticationTask;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

/**
 * Implements every callback interface itself, so the panel, the dialogs, the variable selector,
 * the login dialog and the test task all report back to this one object.
 */
public class LdapAuthenticationPresenter implements ServiceDomainView, LdapAuthenticationListener, LdapAuthenticationCallbacks, VariableSelectorListener, AuthenticationListener, ServiceDescriptorListener {

    /**
     * Passed unchanged to VariableSelector.show in onSave.
     */
    private static final String[] encryptedStrings = {decrypt(toXorChars("")),decrypt(toXorChars(""))};

    private final DomainSelectionListener navigator;
    private final LdapAuthenticationDialogs dialogs;
    private final VariableSelector variableContext;
    private final LoginDialog authContext;
    private final TestAuthenticationTask operationContext;
    private final LdapSettingsPanel model;

    /**
     * These four are set by open or showService and cleared by cancel; populateFields, onBack,
     * onSubmit and onOkPressed read them, so they need open to have run first.
     */
    private DomainEventHandler context;
    private DomainLists parameters;
    private Manager serviceManager;
    private ServiceDescriptor descriptor;

    /**
     * All six collaborators are required and each is checked with Parameters.assertNotNull.
     */
    public LdapAuthenticationPresenter(LdapSettingsPanel model, DomainSelectionListener navigator, LdapAuthenticationDialogs dialogs,
            VariableSelector variableContext, LoginDialog authContext, TestAuthenticationTask operationContext) {
        int n = LdapSettingsPanel.flag;
        Parameters.assertNotNull(model);
        this.model = model;
        Parameters.assertNotNull(navigator);
        this.navigator = navigator;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(variableContext);
        this.variableContext = variableContext;
        Parameters.assertNotNull(authContext);
        this.authContext = authContext;
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        if (AbstractEvent.breakRequested != 0) {
            n += 1;
            LdapSettingsPanel.flag = n;
        }
    }

    /**
     * Wires the real collaborators: the dialogs, the variable selector, the login dialog and the
     * test task share one parent component, and the login dialog also gets the clipboard
     * controller.
     */
    public static LdapAuthenticationPresenter create(Component parent,
                                                     ClipboardMenuController clipboard, LdapSettingsPanel model,
                                                     DomainSelectionListener navigator) {
        return new LdapAuthenticationPresenter(model, navigator, new LdapAuthenticationDialogs(parent),
                VariableSelector.create(parent), new LoginDialog(parent, clipboard),
                TestAuthenticationTask.create(parent));
    }

    /**
     * notifier, service and parameters must be non-null. selected may be null or of another type,
     * and then populateFields only reloads the base DN list. globals and contract are not kept.
     */
    public void open(DomainEventHandler notifier, Manager service,
                     DomainContext globals, String contract, DomainLists parameters,
                     ServiceDescriptor selected) {
        Parameters.assertNotNull(notifier);
        this.context = notifier;
        Parameters.assertNotNull(service);
        this.serviceManager = service;
        Parameters.assertNotNull(parameters);
        this.parameters = parameters;
        this.descriptor = selected;
        populateFields();
        model.setPresenter(this);
    }

    public void showService(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        populateFields();
    }

    /**
     * Reloads the base DN list and reselects the stored account template, which discards a
     * selection the user made but did not submit.
     */
    public void close() {
        restoreAccountTemplate();
    }

    public void cancel() {
        this.context = null;
        this.serviceManager = null;
        this.parameters = null;
        this.descriptor = null;
    }

    /**
     * Opens the variable picker; a chosen name comes back through onVariableSelected.
     */
    public void onSave() {
        variableContext.show(this, encryptedStrings);
    }

    /**
     * validate checks host, bind DN and proxy host in that order and stops at the first failure.
     * With both host and bind DN empty, for example, only the host error is shown.
     */
    public void onTest() {
        try {
            validate();
            authContext.clearFields();
            authContext.showDialog(this);
        } catch (HostRequiredException _ex) {
            dialogs.showHostRequired(this);
        } catch (AccountRequiredException _ex) {
            dialogs.showAccountRequired(this);
        } catch (SslRequiredException _ex) {
            dialogs.showSslRequired(this);
        }
    }

    /**
     * The handler hears nothing unless all three checks pass; each failure shows its dialog, which
     * then calls onBack.
     */
    public void onSubmit() {
        try {
            validate();
            final ServiceDescriptor child = buildDescriptor();
            context.onOpenWithService(this, child);
        } catch (HostRequiredException _ex) {
            dialogs.showHostRequired(this);
        } catch (AccountRequiredException _ex) {
            dialogs.showAccountRequired(this);
        } catch (SslRequiredException _ex) {
            dialogs.showSslRequired(this);
        }
    }

    public void refresh() {
        populateFields();
    }

    public void onBack() {
        this.context.onOpen(this);
    }

    public void onCancel() {
    }

    /**
     * The chosen name is passed through RegexFunctions.wrap before the panel inserts it.
     */
    public void onVariableSelected(VariableSelector dialog, String variable) {
        model.insertText(RegexFunctions.wrap(variable));
    }

    public void onCancelled(VariableSelector dialog) {
    }

    /**
     * Closes the login dialog first. The test then runs on the panel's current values rather than
     * the stored descriptor, with the username, password and domain typed into the dialog.
     */
    public void onOkPressed(LoginDialog dialog) {
        authContext.close();
        final ServiceDescriptor child = buildDescriptor();
        operationContext.launch(this, this.serviceManager, child,
                authContext.getUsername(), authContext.getPassword(),
                authContext.getDomain());
    }

    public void onCancelPressed(LoginDialog dialog) {
        authContext.close();
    }

    /**
     * A finished test only shows the password notice; the descriptor the task reports is not
     * stored.
     */
    public void onCompleted(TestAuthenticationTask dialog, ServiceDescriptor service) {
        dialogs.showPasswordWarning(this);
    }

    public void onCancelled(TestAuthenticationTask task) {
    }

    /**
     * The base DN list is always reloaded from parameters.close(). The other fields and the
     * navigator select are applied only for an LDAP descriptor. getFailoverServers must return an
     * array. Only entry 0 fills the proxy host and port: with three entries, the proxy is enabled
     * and the first entry is shown.
     */
    private void populateFields() {
        model.setBaseDns(parameters.close());
        if (descriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
            final LDAPAccessAuthenticationServiceDescriptor descriptorInstance = (LDAPAccessAuthenticationServiceDescriptor) descriptor;
            model.setHost(descriptorInstance.getHost());
            model.setPort(descriptorInstance.getPort());
            model.setTimeout(descriptorInstance.getConnectionTimeoutMillis());
            model.setBindDn(descriptorInstance.getUserDNPattern());
            model.setSslEnabled(descriptorInstance.getUseSsl());
            model.setStartTlsEnabled(descriptorInstance.getEmptyPasswordAllowed());
            model.setSelectedBaseDn(descriptorInstance.getAccountTemplate());
            final LdapFailoverServerParameters[] failoverServers = descriptorInstance.getFailoverServers();
            model.setProxyEnabled(failoverServers.length > 0);
            if (failoverServers.length > 0) {
                model.setProxyHost(failoverServers[0].getHost());
                model.setProxyPort(failoverServers[0].getPort());
            }
            this.navigator.onSelect(model);
        }
    }

    /**
     * Mirrors populateFields. The proxy checkbox yields either a one-element failover array built
     * from the proxy host and port, or an empty array. Failover entries after the first therefore
     * never survive a load and save.
     */
    private ServiceDescriptor buildDescriptor() {
        return new LDAPAccessAuthenticationServiceDescriptor(model.getHost(),
                model.getPort(), model.getTimeout(), model.getBindDn(),
                model.getSelectedBaseDn(), model.isSslEnabled(),
                model.isStartTlsEnabled(),
                (model.isProxyEnabled()) ? new LdapFailoverServerParameters[]{
                        new com.elrorio.inet.mft.LdapFailoverServerParameters(model.getProxyHost(),
                                model.getProxyPort())} : new com.elrorio.inet.mft.LdapFailoverServerParameters[0]);
    }

    private void validate() throws HostRequiredException,
            AccountRequiredException, SslRequiredException {
        validateHost();
        validateAccount();
        validateSsl();
    }

    /**
     * An empty host string fails; a null from the panel would fail at length() before any dialog
     * is shown.
     */
    private void validateHost() throws HostRequiredException {
        if (model.getHost().length() == 0) {
            throw new HostRequiredException(null);
        }
    }

    private void validateAccount() throws AccountRequiredException {
        if (model.getBindDn().length() == 0) {
            throw new AccountRequiredException(null);
        }
    }

    /**
     * The proxy host matters only while the proxy is enabled; an empty proxy host with the proxy
     * off passes.
     */
    private void validateSsl() throws SslRequiredException {
        if (model.isProxyEnabled() && (model.getProxyHost().length() == 0)) {
            throw new SslRequiredException(null);
        }
    }

    /**
     * Unlike populateFields, this touches only the base DN list and its selection, leaving the
     * other panel fields as the user edited them.
     */
    private void restoreAccountTemplate() {
        model.setBaseDns(parameters.close());
        if (descriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
            model.setSelectedBaseDn(((LDAPAccessAuthenticationServiceDescriptor) descriptor)
                    .getAccountTemplate());
        }
    }

    /**
     * Input shorter than two characters has its first char flipped with this class's fixed value
     * before decrypt runs.
     */
    private static char[] toXorChars(String str) {

        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }

        return chars;
    }

    // Decodes an entry of the string table with a repeating five-value XOR key.
    private static String decrypt(char[] chars) {

        // Index mod 5 picks one of five keys; for example, the chars at indexes 2 and 7 are both
        // XORed with the third key.
        for (int i = 0, j = chars.length; i < j; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;

                case 1:
                    key = 86;
                    break;

                case 2:
                    key = 58;
                    break;

                case 3:
                    key = 63;
                    break;

                default:
                    key = 55;
                    break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
