/*
 * Ties six domain sub-controllers to one domain view. open starts each with the same manager,
 * domain context and descriptor, also giving the domain lists to the ServiceListController and
 * LimitsSettingsController and the statistics to the ServiceListController, then tells the
 * listener the view is open. close stops or resets each one. update and refresh each reach a
 * single sub-controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

public class DomainServiceCoordinator implements DomainView {

    private final ServiceListController load;
    private final FtpSettingsPresenter ftpSettings;
    private final SessionSettingsPresenter sessionSettings;
    private final ServiceEditorPresenter securitySettings;
    private final LimitsSettingsController advancedSettings;
    private final WebDavController limitsSettings;

    /**
     * Every collaborator is required; a null argument fails its assertion before any later one is
     * stored.
     */
    public DomainServiceCoordinator(ServiceListController load, FtpSettingsPresenter ftpSettings, SessionSettingsPresenter sessionSettings,
                                    ServiceEditorPresenter securitySettings, LimitsSettingsController advancedSettings, WebDavController limitsSettings) {
        Parameters.assertNotNull(load);
        this.load = load;
        Parameters.assertNotNull(ftpSettings);
        this.ftpSettings = ftpSettings;
        Parameters.assertNotNull(sessionSettings);
        this.sessionSettings = sessionSettings;
        Parameters.assertNotNull(securitySettings);
        this.securitySettings = securitySettings;
        Parameters.assertNotNull(advancedSettings);
        this.advancedSettings = advancedSettings;
        Parameters.assertNotNull(limitsSettings);
        this.limitsSettings = limitsSettings;
    }

    /**
     * The listener is notified only after all six sub-controllers have started, so it receives a
     * view whose parts have all been given their domain data.
     */
    public void open(DomainViewListener listener, Manager manager, GuiContext guiContext, DomainContext domainContext, DomainDescriptor domainDescriptor, DomainStatistics domainStatistics, DomainLists domainLists) {
        load.start(manager, domainContext, domainDescriptor, domainLists, domainStatistics);
        ftpSettings.start(manager, domainContext, domainDescriptor);
        sessionSettings.start(manager, domainContext, domainDescriptor);
        securitySettings.open(manager, domainContext, domainDescriptor);
        advancedSettings.start(manager, domainContext, domainDescriptor, domainLists);
        limitsSettings.start(manager, domainContext, domainDescriptor);
        listener.onViewOpened(this);
    }

    /**
     * Follows the order of open; the ServiceEditorPresenter is reset rather than stopped.
     */
    public void close() {
        load.stop();
        ftpSettings.stop();
        sessionSettings.stop();
        securitySettings.reset();
        advancedSettings.stop();
        limitsSettings.stop();
    }

    /**
     * Statistics go only to the ServiceListController, the one collaborator that was given
     * statistics at open.
     */
    public void update(DomainStatistics domainStatistics) {
        load.onStatisticsChanged(domainStatistics);
    }

    /**
     * Only the LimitsSettingsController is refreshed; no other sub-controller is touched.
     */
    public void refresh() {
        advancedSettings.refresh();
    }

}
