/*
 * Opens a domain view for directory monitors. It loads the list controller and then the detail
 * controller with the same manager and service descriptor, and then tells the opened handler that
 * the view is ready. close tears the two controllers down in the same order. Statistics updates
 * and refresh requests are accepted and ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

public class DirectoryMonitorDomainController implements DomainView {

    private final DirectoryMonitorController listController;
    private final DirectoryMonitorServiceController detailController;

    public DirectoryMonitorDomainController(DirectoryMonitorController listController, DirectoryMonitorServiceController detailController) {
        Parameters.assertNotNull(listController);
        this.listController = listController;

        Parameters.assertNotNull(detailController);
        this.detailController = detailController;
    }

    public void open(
        DomainViewListener domainOpenedHandler,
        Manager manager,
        GuiContext context,
        DomainContext domainContext,
        DomainDescriptor service,
        DomainStatistics statistics,
        DomainLists links) {

        // Both loads finish before onViewOpened, so the handler is told only after the list and
        // detail are loaded.
        listController.load(manager, service, links);
        detailController.load(manager, service);

        domainOpenedHandler.onViewOpened(this);
    }

    public void close() {
        listController.close();
        detailController.clearConfiguration();
    }

    public void update(DomainStatistics statistics) {
    }

    public void refresh() {
    }
}
