/*
 * Runs one wizard step around DomainTypePanel. activate stores the listener and context, opens
 * each ServiceDomainView with this object as its event handler, and then shows the type panel. A
 * view reports through onOpenWithService, which saves the descriptor and signals completion, or
 * onOpen, which signals failure. refresh submits the selected domain tab and reset returns the
 * panel to its first entry.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

public class NewDomainController implements DomainWizardStep, DomainEventHandler {

    private final       NewDomainDialog   dialog;
    private final       DomainTypePanel   typePanel;
    private final       ServiceDomainView[] steps;
    /**
     * This field and the four after it stay null until activate runs, and the callbacks use the
     * listener without a check.
     */
    private             DomainWizardListener listener;
    private             Manager           manager;
    private             DomainContext     domainContext;
    private             String            domainName;
    private             DomainLists domainSettings;
    /**
     * Written only by onOpenWithService, and read by getDescriptor and runSteps.
     */
    private             ServiceDescriptor descriptor;

    public NewDomainController(
            NewDomainDialog dialog,
            DomainTypePanel typePanel,
            ServiceDomainView... steps) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(typePanel);
        this.typePanel = typePanel;
        Parameters.assertNotNull(steps);
        this.steps = steps;
    }

    @Override
    public void activate(
            DomainWizardListener listener,
            Manager manager,
            DomainContext domainContext,
            String domainName,
            DomainLists domainSettings) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainContext);
        this.domainContext = domainContext;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(domainSettings);
        this.domainSettings = domainSettings;
        runSteps();
        dialog.showPage(typePanel);
    }

    @Override
    public void reset() {
        typePanel.reset();
    }

    @Override
    public void refresh() {
        typePanel.submit();
    }

    @Override
    public void onOpenWithService(ServiceDomainView previousStep, ServiceDescriptor descriptor) {
        // Saved before notifying the listener, so the listener can call getDescriptor and get the
        // fresh value.
        this.descriptor = descriptor;
        listener.onStepCompleted(this);
    }

    @Override
    public void onOpen(ServiceDomainView previousStep) {
        // Signals failure and leaves any earlier descriptor in place.
        listener.onStepFailed(this);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Forwards the current descriptor field, which is null before the first onOpenWithService.
     * When NewDomainWizard.traceEnabled is true it opens only the first view.
     */
    private void runSteps() {
        boolean traceEnabled = NewDomainWizard.traceEnabled;
        for (ServiceDomainView step : steps) {
            step.open(this, manager, domainContext, domainName, domainSettings, descriptor);
            if (traceEnabled)
                break;
        }
    }
}
