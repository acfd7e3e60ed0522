/*
 * Connects an LDAP query form to an LDAP authentication service descriptor: it copies a
 * descriptor's values into the form, checks the form's required fields, and builds a new
 * descriptor from what the user entered. open must run first, because later calls use the handler,
 * manager and parent panel it stores, and cancel clears them again. Activation hands the newly
 * built descriptor to the event handler. The secondary action instead asks for credentials in a
 * login dialog and launches a test authentication task with them. Each validation failure shows
 * one error dialog, which calls back onCancel to reopen the service view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.LoginDialog;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestAuthenticationTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;

public class LdapAuthenticationController implements ServiceDomainView, Flags, LdapQueryListener, VariableSelectorListener, AuthenticationListener, ServiceDescriptorListener {

    /**
     * Passed as-is to the variable selector on every primary action.
     */
    private static final String[] strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private final LdapQueryPanel form;
    private final DomainSelectionListener callbacks;
    private final LdapErrorDialogs dialogs;
    private final VariableSelector variables;
    private final LoginDialog authForm;
    private final TestAuthenticationTask operations;

    private DomainEventHandler operationHandler;
    private Manager manager;
    private DomainLists parentPanel;
    private ServiceDescriptor descriptor;

    /**
     * Builds each dialog and task against the same parent component; the constructor takes them
     * ready-made, so they can be supplied separately.
     */
    public static LdapAuthenticationController create(final Component parent, final ClipboardMenuController controller, final LdapQueryPanel form, final DomainSelectionListener callbacks) {
        return new LdapAuthenticationController(form, callbacks, new LdapErrorDialogs(parent), VariableSelector.create(parent), new LoginDialog(parent, controller), TestAuthenticationTask.create(parent));
    }

    /**
     * Every collaborator must be non-null and is checked before it is stored.
     */
    public LdapAuthenticationController(final LdapQueryPanel form, final DomainSelectionListener callbacks, final LdapErrorDialogs dialogs, final VariableSelector variables, final LoginDialog authForm, final TestAuthenticationTask operations) {
        // The static counter is read into a local and written back only inside the branch below.
        int count = instanceCount;
        Parameters.assertNotNull(form);
        this.form = form;
        Parameters.assertNotNull(callbacks);
        this.callbacks = callbacks;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(variables);
        this.variables = variables;
        Parameters.assertNotNull(authForm);
        this.authForm = authForm;
        Parameters.assertNotNull(operations);
        this.operations = operations;
        // The counter only advances while the shared event flag is set
        if (AbstractEvent.flag != 0) {
            count++;
            instanceCount = count;
        }
    }

    /**
     * The descriptor is not null-checked; a null or non-LDAP descriptor leaves the form fields
     * untouched apart from the search-base list. The form is filled before it is given this
     * controller.
     */
    public void open(final DomainEventHandler handler, final Manager manager, final DomainContext context, final String name, final DomainLists parent, final ServiceDescriptor descriptor) {
        Parameters.assertNotNull(handler);
        operationHandler = handler;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(parent);
        this.parentPanel = parent;
        this.descriptor = descriptor;
        populateFields();
        form.setController(this);
    }

    public void showService(final ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        populateFields();
    }

    /**
     * Only the search-base list and its selection are refreshed from the stored descriptor; other
     * edited fields stay as they are.
     */
    public void close() {
        refreshAccountTemplate();
    }

    /**
     * Clears the state set by open; after this, any method that reaches parentPanel,
     * operationHandler or manager throws NullPointerException until open is called again.
     */
    public void cancel() {
        operationHandler = null;
        manager = null;
        parentPanel = null;
        descriptor = null;
    }

    /**
     * The user's choice comes back through onVariableSelected, which inserts it into the form.
     */
    public void onPrimaryAction() {
        variables.show(this, strings);
    }

    /**
     * The login dialog appears only when every check passes; its OK button then leads to
     * onOkPressed, which runs the test.
     */
    public void onSecondaryAction() {
        try {
            validateAll();
            authForm.clearFields();
            authForm.showDialog(this);
        } catch (NoServerException noServer) {
            dialogs.showNoServerError(this);
        } catch (NoUserDnException noUserDn) {
            dialogs.showNoUserDnError(this);
        } catch (NoBaseDnException noBaseDn) {
            dialogs.showNoBaseDnError(this);
        } catch (NoFilterException noFilter) {
            dialogs.showNoFilterError(this);
        } catch (NoTemplateException noTemplate) {
            dialogs.showNoTemplateError(this);
        }
    }

    /**
     * The handler receives a descriptor built from the current form contents, not the one stored
     * by open or showService.
     */
    public void onActivate() {
        try {
            validateAll();
            ServiceDescriptor descriptor = buildDescriptor();
            operationHandler.onOpenWithService(this, descriptor);
        } catch (NoServerException noServer) {
            dialogs.showNoServerError(this);
        } catch (NoUserDnException noUserDn) {
            dialogs.showNoUserDnError(this);
        } catch (NoBaseDnException noBaseDn) {
            dialogs.showNoBaseDnError(this);
        } catch (NoFilterException noFilter) {
            dialogs.showNoFilterError(this);
        } catch (NoTemplateException noTemplate) {
            dialogs.showNoTemplateError(this);
        }
    }

    /**
     * Discards unsaved edits by reloading the form from the stored descriptor.
     */
    public void onDeactivate() {
        populateFields();
    }

    /**
     * Reached from each error dialog once the user has dismissed it.
     */
    public void onCancel() {
        operationHandler.onOpen(this);
    }

    public void onClose() {
    }

    public void onVariableSelected(final VariableSelector selector, final String selection) {
        form.insertText(RegexFunctions.wrap(selection));
    }

    public void onCancelled(final VariableSelector selector) {
    }

    /**
     * The dialog is closed first, and its username, password and domain are read afterwards; the
     * task uses the manager stored by open.
     */
    public void onOkPressed(final LoginDialog dialog) {
        authForm.close();
        ServiceDescriptor descriptor = buildDescriptor();
        operations.launch(this, manager, descriptor, authForm.getUsername(), authForm.getPassword(), authForm.getDomain());
    }

    public void onCancelPressed(final LoginDialog dialog) {
        authForm.close();
    }

    /**
     * The dialog shown here calls back onClose, which does nothing.
     */
    public void onCompleted(final TestAuthenticationTask task, final ServiceDescriptor descriptor) {
        dialogs.showFailoverWarning(this);
    }

    public void onCancelled(final TestAuthenticationTask task) {
    }

    /**
     * Search bases are always reloaded from the parent panel; the other fields, and the onSelect
     * callback, apply only to an LDAP descriptor.
     */
    private void populateFields() {
        form.setSearchBases(parentPanel.close());
        if (descriptor instanceof LDAPAuthenticationServiceDescriptor) {
            LDAPAuthenticationServiceDescriptor ldap = ((LDAPAuthenticationServiceDescriptor) descriptor);
            form.setHost(ldap.getHost());
            form.setPort(ldap.getPort());
            form.setTimeoutMillis(ldap.getConnectionTimeoutMillis());
            form.setBaseDn(ldap.getUserDN());
            form.setBindDn(ldap.getSearchUserDN());
            form.setPassword(ldap.getPassword());
            // Form fields are filled from descriptor getters exactly as paired here, and
            // buildDescriptor and the validators read them back through the matching form getters.
            form.setFilter(ldap.getBaseDN());
            form.setAttributes(ldap.getFilter());
            form.setDisplay(ldap.getHasherClassName());
            form.setSecure(ldap.getUseSsl());
            form.setSelectedSearchBase(ldap.getAccountTemplate());
            LdapFailoverServerParameters[] failoverServers = ldap.getFailoverServers();
            // Only the first failover server is shown; for example, a descriptor with two failover
            // servers enables the proxy fields and shows the first server's host and port.
            form.setProxyEnabled(failoverServers.length > 0);
            if (failoverServers.length > 0) {
                form.setProxyHost((failoverServers[0].getHost()));
                form.setProxyPort((failoverServers[0].getPort()));
            }
            callbacks.onSelect(form);
        }
    }

    /**
     * The failover array is empty when the proxy is disabled and otherwise holds exactly one entry
     * built from the proxy host and port.
     */
    private ServiceDescriptor buildDescriptor() {
        return new LDAPAuthenticationServiceDescriptor(form.getHost(), form.getPort(), form.getTimeoutMillis(), form.getBaseDn(), form.getBindDn(), form.getPassword(), form.getFilter(), form.getAttributes(), form.getSelectedSearchBase(), form.getDisplay(), form.isSecure(),
                form.isProxyEnabled() ? new LdapFailoverServerParameters[]{new LdapFailoverServerParameters(form.getProxyHost(), form.getProxyPort())} : new LdapFailoverServerParameters[0]);
    }

    /**
     * Checks run in this order and the first failure stops the rest, so a form with an empty host
     * and empty attributes reports only the missing server.
     */
    private void validateAll() throws NoServerException, NoUserDnException, NoBaseDnException, NoFilterException, NoTemplateException {
        validateServerName();
        validateUserDN();
        validateBaseDN();
        validateFilter();
        validateFailover();
    }

    private void validateServerName() throws NoServerException {
        // Only a zero-length value fails; a host made only of spaces passes.
        if (form.getHost().length() == 0) {
            throw new NoServerException(null);
        }
    }

    private void validateUserDN() throws NoUserDnException {
        if (form.getBaseDn().length() == 0) {
            throw new NoUserDnException(null);
        }
    }

    private void validateBaseDN() throws NoBaseDnException {
        if (form.getBindDn().length() == 0) {
            throw new NoBaseDnException(null);
        }
    }

    private void validateFilter() throws NoFilterException {
        if (form.getAttributes().length() == 0) {
            throw new NoFilterException(null);
        }
    }

    private void validateFailover() throws NoTemplateException {
        // The proxy host is required only when the proxy is enabled; with the proxy disabled, an
        // empty proxy host passes.
        if (form.isProxyEnabled() && form.getProxyHost().length() == 0) {
            throw new NoTemplateException(null);
        }
    }

    /**
     * Refreshes the search-base list in the same way as populateFields, but restores only the
     * selected account template.
     */
    private void refreshAccountTemplate() {
        form.setSearchBases(parentPanel.close());
        if (descriptor instanceof LDAPAuthenticationServiceDescriptor) {
            form.setSelectedSearchBase(((LDAPAuthenticationServiceDescriptor) descriptor).getAccountTemplate());
        }
    }

    // Single-character strings get an extra XOR before decoding
    private static char[] toXorChars(final String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 75;
        }

        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key
    private static String xorDecode(final char[] chars) {
        int length = chars.length;
        for (int i = 0; i < (length = length); i++) {
            char[] target = chars;
            int index = i;
            char current = target[index];
            int key;
            // i is never negative, so i % 5 is always 0 to 4 and the default branch cannot be
            // reached.
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 75;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            target[index] = ((char) (current ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * Public, mutable and shared by all instances; it changes only in the constructor, and only
     * while the event flag is non-zero.
     */
    public static int instanceCount = 0;

}
