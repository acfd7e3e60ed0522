/*
 * Presents the account-authentication choice in a GUI domain editor by pairing a view with a
 * navigator. open stores the event handler and the selected descriptor, asks the navigator to
 * select the view when that descriptor is an AccountAuthenticationServiceDescriptor, and then
 * registers itself as the view's listener. The view calls back into save and refresh. save builds
 * a new descriptor and hands it to the stored handler, so it needs a prior open. cancel clears
 * what open stored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.domain;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

/**
 * Serves as the domain view the editor drives and as the listener the view calls on activate and
 * deactivate.
 */
public class AccountAuthenticationPresenter implements ServiceDomainView, AccountAuthenticationListener {

    private final DomainSelectionListener navigator;
    private final AccountAuthenticationView view;

    private DomainEventHandler notifier;
    private ServiceDescriptor descriptor;

    /**
     * Both arguments are required; each is checked with Parameters.assertNotNull before it is
     * stored.
     */
    public AccountAuthenticationPresenter(AccountAuthenticationView view, DomainSelectionListener navigator) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(navigator);
        this.navigator = navigator;
    }

    /**
     * parent is not used; the factory only forwards the view and the navigator.
     */
    public static AccountAuthenticationPresenter create(Component parent, AccountAuthenticationView view,
                                                        DomainSelectionListener navigator) {
        return new AccountAuthenticationPresenter(view, navigator);
    }

    /**
     * Only notifier is null-checked; selected may be null, and then updateNavigation selects
     * nothing. manager, context, string and parameters are not kept. The listener is set after
     * navigation, so the view reaches this presenter only once open has run.
     */
    public void open(DomainEventHandler notifier, Manager manager, DomainContext context, String string,
                     DomainLists parameters, ServiceDescriptor selected) {
        boolean flag = AccountAuthenticationView.ready;
        Parameters.assertNotNull(notifier);
        this.notifier = notifier;
        this.descriptor = selected;
        updateNavigation();
        view.setListener(this);
        if (AbstractEvent.breakRequested != 0) {
            AccountAuthenticationView.ready = !flag;
        }
    }

    /**
     * Replaces the current descriptor and repeats the navigation check, for example when the
     * editor switches to another service.
     */
    public void showService(ServiceDescriptor service) {
        descriptor = service;
        updateNavigation();
    }

    public void close() {
    }

    /**
     * Drops the handler and the descriptor; a later save needs open to run again and supply a
     * handler.
     */
    public void cancel() {
        notifier = null;
        descriptor = null;
    }

    /**
     * The reported descriptor carries no input from the view; it is a default-constructed
     * AccountAuthenticationServiceDescriptor, passed with this presenter as the source.
     */
    public void save() {
        ServiceDescriptor child = createDescriptor();
        notifier.onOpenWithService(this, child);
    }

    public void refresh() {
        updateNavigation();
    }

    /**
     * instanceof is false for null, so an absent or differently typed descriptor leaves the
     * navigator untouched.
     */
    private void updateNavigation() {
        if (descriptor instanceof AccountAuthenticationServiceDescriptor) {
            navigator.onSelect(view);
        }
    }

    private ServiceDescriptor createDescriptor() {
        return new AccountAuthenticationServiceDescriptor();
    }
}
