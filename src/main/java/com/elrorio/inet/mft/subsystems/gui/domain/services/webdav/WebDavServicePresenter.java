/*
 * Connects a WebDavServiceView to a domain callback. open stores the callback, checks both view
 * options and registers this presenter as the view's listener. When the view reports a save, the
 * two checkbox states become a WebDavServiceDescriptor, which goes to the callback's
 * onOpenWithService. cancel clears the callback, so a save reported after cancel and before the
 * next open finds no callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.webdav;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class WebDavServicePresenter implements ServiceDomainView, WebDavViewListener {

    //<fields> ---------------------------------------------------------------
    
    private final WebDavServiceView view;
    
    private DomainEventHandler callback;
    
    //<init> -----------------------------------------------------------------
    
    public static WebDavServicePresenter create(Component parent, WebDavServiceView view) {

        return new WebDavServicePresenter(view);
    }
    
    public WebDavServicePresenter(WebDavServiceView view) {

        // A null view is rejected here, so the other methods use the field without checks.
        Parameters.assertNotNull(view);
        this.view = view;
    }
    
    //<methods> --------------------------------------------------------------

    public void open(DomainEventHandler callback, Manager manager, DomainContext context, String domain, 
            DomainLists lists, ServiceDescriptor descriptor) {

        int count = WebDavServiceView.instanceCount;
        Parameters.assertNotNull(callback);
        this.callback = callback;
        // Both options are checked again on every open, before the listener is attached, so
        // choices from an earlier session do not carry over.
        view.selectAll();
        view.setListener(this);
        if (AbstractEvent.counter != 0) {
            count++;
            WebDavServiceView.instanceCount = count;
        }
    }

    public void showService(ServiceDescriptor descriptor) {   
    }
    
    public void close() {
    }
    
    public void cancel() {

        // After this, onSave would throw a NullPointerException until open stores a callback
        // again.
        this.callback = null;
    }
    
    //<events> ---------------------------------------------------------------

    public void onSave() {   

        // The descriptor reflects the checkbox states at the moment the save is reported.
        ServiceDescriptor descriptor = buildDescriptor();
        callback.onOpenWithService(this, descriptor);
    }
    
    public void onCancel() {
    }
    
    //<helpers> --------------------------------------------------------------

    private ServiceDescriptor buildDescriptor() {

        // The first checkbox becomes enableDelete and the second becomes disableOverwrite, in the
        // order the descriptor's constructor takes them.
        boolean enableDelete = view.isFirstSelected();
        boolean disableOverwrite = view.isSecondSelected();
        
        WebDavServiceDescriptor descriptor = new WebDavServiceDescriptor(enableDelete, disableOverwrite);
        return descriptor;
    }
    
}
