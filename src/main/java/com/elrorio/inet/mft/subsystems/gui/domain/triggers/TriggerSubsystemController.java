/*
 * Serves as the triggers domain view by passing open and close on to five collaborators supplied
 * at construction. open hands the manager, contexts, descriptor and lists to each collaborator in
 * a fixed order. Only after all five are set up does it report the view as opened to the listener.
 * close calls each collaborator's matching teardown in the same order and does not notify the
 * listener. Statistics updates and refresh requests are accepted but do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

public class TriggerSubsystemController implements DomainView {

    private final TriggerProcessor serviceConfig;
    private final TriggerListController processor;
    private final TriggerServiceController service;
    private final ActionsPanel actionsPanel;
    private final FunctionTablePanel functionPanel;

    public TriggerSubsystemController(TriggerProcessor serviceConfig, TriggerListController processor, TriggerServiceController service,
                                      ActionsPanel actionsPanel, FunctionTablePanel functionPanel) {
        // Each collaborator goes through Parameters.assertNotNull before it is stored, so a null
        // argument is caught at construction rather than later in open.
        Parameters.assertNotNull(serviceConfig);
        this.serviceConfig = serviceConfig;

        Parameters.assertNotNull(processor);
        this.processor = processor;

        Parameters.assertNotNull(service);
        this.service = service;

        Parameters.assertNotNull(actionsPanel);
        this.actionsPanel = actionsPanel;

        Parameters.assertNotNull(functionPanel);
        this.functionPanel = functionPanel;
    }

    public void open(DomainViewListener listener, Manager manager, GuiContext context, DomainContext domainContext,
                     DomainDescriptor descriptor, DomainStatistics statistics, DomainLists domainLists) {
        serviceConfig.open(manager, context, domainContext, descriptor, domainLists);
        // The list controller receives only the descriptor's name, not the whole descriptor.
        processor.open(manager, descriptor.getName());
        service.start(manager, descriptor);
        // Actions and functions are read straight from the GuiContext's public fields.
        actionsPanel.setActions(context.actions);
        functionPanel.setFunctions(context.functions);

        // The listener is notified last, so it only ever sees a view whose collaborators are all
        // open.
        listener.onViewOpened(this);
    }

    public void close() {
        serviceConfig.close();
        processor.close();
        service.stop();
        actionsPanel.reset();
        functionPanel.clearFunctions();
    }

    public void update(DomainStatistics statistics) {

    }

    public void refresh() {

    }

}
