/*
 * Controller for the authentication option that has no settings of its own. It keeps the callback
 * and service descriptor handed over by open or showService until cancel clears them. Whenever no
 * descriptor is held, it asks the navigator to select its NoneAuthenticationPanel. The panel calls
 * submit when activated and refresh when deactivated. submit sends whatever createDescriptor
 * returns to the callback's onOpenWithService, so open must run before the panel is activated.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.none;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class NoneAuthenticationController implements ServiceDomainView, NoneAuthenticationListener {

    private final NoneAuthenticationPanel view;
    private final DomainSelectionListener navigator;
    private DomainEventHandler callback;
    private ServiceDescriptor descriptor;

    /**
     * Matches the factory shape of the other authentication controllers; the parent component is
     * accepted but not used.
     */
    public static NoneAuthenticationController create(final Component parent, final NoneAuthenticationPanel view, final DomainSelectionListener next) {
        return new NoneAuthenticationController(view, next);
    }

    public NoneAuthenticationController(final NoneAuthenticationPanel view, final DomainSelectionListener navigator) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(navigator);
        this.navigator = navigator;
    }

    /**
     * Only the callback (required non-null) and the descriptor are kept; manager, domainContext,
     * pack_unit and domainLists are ignored. Navigation is checked before the controller registers
     * as the panel's listener.
     */
    public void open(final DomainEventHandler callback, final Manager manager, final DomainContext domainContext, final String pack_unit, final DomainLists domainLists, final ServiceDescriptor descriptor) {
        final boolean sessionFlag = NoneAuthenticationPanel.sessionFlag;
        Parameters.assertNotNull(callback);
        this.callback = callback;
        this.descriptor = descriptor;
        this.navigateIfUnset();
        this.view.setListener(this);
        if (AbstractEvent.breakRequested != 0) {
            NoneAuthenticationPanel.sessionFlag = !sessionFlag;
        }
    }

    public void showService(final ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        this.navigateIfUnset();
    }

    public void close() {}

    /**
     * Drops the callback and descriptor; a later submit without a new open would dereference a
     * null callback.
     */
    public void cancel() {
        this.callback = null;
        this.descriptor = null;
    }

    public void submit() {
        final ServiceDescriptor descriptor = this.createDescriptor();
        this.callback.onOpenWithService(this, descriptor);
    }

    public void refresh() {
        this.navigateIfUnset();
    }

    /**
     * A null descriptor, e.g. from open with none or from showService(null), makes the navigator
     * select this view; a non-null descriptor leaves the selection alone.
     */
    private void navigateIfUnset() {
        if (this.descriptor == null) {
            this.navigator.onSelect(this.view);
        }
    }

    private ServiceDescriptor createDescriptor() {
        return null;
    }
}
