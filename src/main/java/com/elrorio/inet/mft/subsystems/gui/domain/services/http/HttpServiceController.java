/*
 * Connects an HttpServicePanel to the domain editor. open stores the DomainEventHandler, selects
 * both check boxes and registers this controller as the panel's listener. save turns the two check
 * box states into an HttpServiceDescriptor and hands it to that handler. open must run before
 * save, because save calls the stored handler, and cancel clears it until the next open.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.http;

import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class HttpServiceController implements ServiceDomainView, HttpPanelListener {

    private final HttpServicePanel panel;
    private DomainEventHandler callback;

    public static HttpServiceController create(Component parent, HttpServicePanel panel) {
        return new HttpServiceController(panel);
    }

    public HttpServiceController(HttpServicePanel panel) {
        Parameters.assertNotNull(panel);
        this.panel = panel;
    }

    /**
     * Defaults are applied before the listener is attached, so every open starts with both options
     * selected.
     */
    public void open(DomainEventHandler callback, Manager manager, DomainContext context, String domain, DomainLists lists, ServiceDescriptor service) {
        int counter = HttpServicePanel.counter;
        Parameters.assertNotNull(callback);
        this.callback = callback;
        panel.selectDefaults();
        panel.setListener(this);
        if (AbstractEvent.counter != 0) {
            counter++;
            HttpServicePanel.counter = counter;
        }
    }

    public void showService(ServiceDescriptor service) {
    }

    public void close() {
    }

    /**
     * Drops the handler; only open sets it again.
     */
    public void cancel() {
        callback = null;
    }

    public void save() {
        ServiceDescriptor service = buildDescriptor();

        // The panel's activate calls save, so activating the tab reports the current options to
        // the handler.
        callback.onOpenWithService(this, service);
    }

    public void onCancel() {

    }

    // ~ Private methods


    private ServiceDescriptor buildDescriptor() {
        // Arguments follow the panel's order: the first check box, then the second.
        return new HttpServiceDescriptor(panel.isFirstOptionSelected(), panel.isSecondOptionSelected());
    }
}
