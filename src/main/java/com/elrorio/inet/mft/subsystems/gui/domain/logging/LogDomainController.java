/*
 * Coordinates the log view of one domain: open connects five collaborators to the manager, domain
 * context and descriptor, and close releases them again. The view listener hears onViewOpened when
 * the log panel's first search-list load completes. It hears onViewClosed when that first load is
 * cancelled instead. open must run before those callbacks, since it is where the listener is
 * stored. update ignores the statistics it receives and only lets the search binder decide whether
 * to refresh.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

public class LogDomainController implements DomainView, LogLoadListener {

    private final LogViewerBinder searchDomain;
    private final LogPanelController logPanel;
    private final LogDomainHandler searchActions;
    private final SyslogSettingsPresenter logStatistics;
    private final LoggingDomain logTable;
    private DomainViewListener listener;

    public LogDomainController(LogViewerBinder searchDomain, LogPanelController logPanel, LogDomainHandler searchActions,
                               SyslogSettingsPresenter logStatistics, LoggingDomain logTable) {
        Parameters.assertNotNull(searchDomain);
        this.searchDomain = searchDomain;
        Parameters.assertNotNull(logPanel);
        this.logPanel = logPanel;
        Parameters.assertNotNull(searchActions);
        this.searchActions = searchActions;
        Parameters.assertNotNull(logStatistics);
        this.logStatistics = logStatistics;
        Parameters.assertNotNull(logTable);
        this.logTable = logTable;
    }

    /**
     * The listener is stored first because starting the log panel launches the search-list load,
     * whose outcome comes back through onLoadStarted or onLoadFinished on this object.
     */
    public void open(DomainViewListener listener, Manager manager, GuiContext context, DomainContext domainContext,
                     DomainDescriptor descriptor, DomainStatistics domainStatistics, DomainLists lists) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        searchDomain.attach(lists.getParent());
        searchActions.init(manager, domainContext, descriptor, lists);
        logStatistics.load(manager, descriptor);
        logTable.init(manager, domainContext, descriptor);
        logPanel.start(this, manager, descriptor.getName());
    }

    /**
     * Each collaborator is released and the listener is dropped, so a later open attaches a fresh
     * listener.
     */
    public void close() {
        searchDomain.detach();
        logPanel.stop();
        searchActions.dispose();
        logStatistics.unload();
        logTable.clear();
        listener = null;
    }

    /**
     * LogPanelController calls this after its first successful list load following start; it is
     * reported to the listener as the view having opened.
     */
    public void onLoadStarted(LogPanelController controller) {
        listener.onViewOpened(this);
    }

    /**
     * LogPanelController calls this only when a list load is cancelled before any load has
     * succeeded; it is reported to the listener as the view closing.
     */
    public void onLoadFinished(LogPanelController controller) {
        listener.onViewClosed(this);
    }

    public void update(DomainStatistics statistics) {
        searchDomain.refreshIfNeeded();
    }

    public void refresh() {

    }
}
