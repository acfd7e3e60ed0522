/*
 * Acts as the wizard step that opens each ServiceDomainView with the collected domain data and
 * then shows the CardSelectorPanel page. activate checks and stores its five arguments, then opens
 * the views, passing itself as their DomainEventHandler. A view reports back through
 * onOpenWithService, which stores the descriptor and completes the step, or through onOpen, which
 * fails it. refresh activates the selected card, and reset moves the selector back to its first
 * card.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

public class NewDomainWorkflow implements DomainWizardStep, DomainEventHandler {

    private final NewDomainDialog context;
    private final CardSelectorPanel typeSelector;
    /**
     * The array is kept as passed and is not copied.
     */
    private final ServiceDomainView[] steps;

    private DomainWizardListener callback;
    private Manager manager;
    private DomainContext domainContext;
    private String domainName;
    private DomainLists domainInfo;
    /**
     * Stays null until a view calls onOpenWithService, and keeps its last value across later
     * activations.
     */
    private ServiceDescriptor descriptor;

    public NewDomainWorkflow(NewDomainDialog context, CardSelectorPanel typeSelector, ServiceDomainView... steps) {
        Parameters.assertNotNull(context);
        this.context = context;

        Parameters.assertNotNull(typeSelector);
        this.typeSelector = typeSelector;

        Parameters.assertNotNull(steps);
        this.steps = steps;
    }

    @Override
    public void activate(DomainWizardListener callback, Manager manager, DomainContext domainContext, String domainName, DomainLists domainInfo) {
        Parameters.assertNotNull(callback);
        this.callback = callback;

        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainContext);
        this.domainContext = domainContext;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(domainInfo);
        this.domainInfo = domainInfo;

        // The views are opened before the selector page is shown. Each view receives the current
        // descriptor, which is null on the first activation.
        runSteps();

        context.showPage(typeSelector);
    }

    @Override
    public void reset() {
        // Needs at least one card in the selector, because it selects index 0.
        typeSelector.resetSelection();
    }

    @Override
    public void refresh() {
        typeSelector.applyCard();
    }

    @Override
    public void onOpenWithService(ServiceDomainView source, ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        // The descriptor is stored before completion is reported, so the listener can read it
        // through getDescriptor.
        callback.onStepCompleted(this);
    }

    @Override
    public void onOpen(ServiceDomainView source) {
        callback.onStepFailed(this);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    private void runSteps() {
        // The views are opened in array order, all with the same arguments and the same handler.
        for (ServiceDomainView view : steps) {
            view.open(this, manager, domainContext, domainName, domainInfo, descriptor);
        }
    }
}
