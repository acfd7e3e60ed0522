/*
 * Presents a domain's statistics through two presenters behind the DomainView contract: one for
 * the domain summary panel and one for the per-connection table. open feeds the initial statistics
 * to both and then reports the view as opened. update forwards each new statistics object to both.
 * close clears them. refresh does nothing, so data arrives only through open and update.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class StatisticsCoordinator implements DomainView {

    private final StatisticsPresenter presenter;
    private final ConnectionStatisticsPresenter detailsPresenter;

    /**
     * Wires each panel to its own presenter. The same parent component goes to both factories.
     */
    public static StatisticsCoordinator create(Component parent, DomainStatisticsPanel panel, ConnectionStatisticsPanel detailsPanel) {
        return new StatisticsCoordinator(
                StatisticsPresenter.create(parent, panel),
                ConnectionStatisticsPresenter.create(parent, detailsPanel)
        );
    }

    public StatisticsCoordinator(StatisticsPresenter presenter, ConnectionStatisticsPresenter detailsPresenter) {
        // Both presenters must be non-null. Each is checked just before it is stored.
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
        Parameters.assertNotNull(detailsPresenter);
        this.detailsPresenter = detailsPresenter;
    }

    @Override
    public void open(DomainViewListener listener, Manager manager, GuiContext guiContext, DomainContext domainContext,
                     DomainDescriptor descriptor, DomainStatistics statistics, DomainLists lists) {
        // Both presenters are filled before the listener is told the view opened, so the listener
        // sees a populated view. descriptor must be non-null here, since its name is read.
        presenter.onStarted(statistics);
        detailsPresenter.open(manager, descriptor.getName(), statistics);
        listener.onViewOpened(this);
    }

    public void close() {
        presenter.clear();
        detailsPresenter.close();
    }

    @Override
    public void update(DomainStatistics statistics) {
        presenter.onRefreshed(statistics);
        detailsPresenter.update(statistics);
    }

    /**
     * Left empty. Fresh data comes only through update.
     */
    @Override
    public void refresh() {
    }
}
