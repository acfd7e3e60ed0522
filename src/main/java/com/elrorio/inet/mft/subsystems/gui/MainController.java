/*
 * Receives every collaborator in the constructor and, in start, the manager and the heart beat, so
 * start must run before any menu or button event arrives. Menu and button handlers hand the
 * manager to presenters and tasks. The tasks call back into the many listener methods, which
 * either merge one domain's statistics through update or reload the whole list through
 * refreshDomains. onConnected marks the client connected and starts the heart beat, whose ticks
 * replace the statistics map and append domain logs. disconnect undoes all of this and is the one
 * place that clears the shared state.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainController;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainStatusController;
import com.elrorio.inet.mft.subsystems.gui.domain.StatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.StatisticsListener2;
import com.elrorio.inet.mft.subsystems.gui.menu.about.AboutLinkPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.AutoLoginPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectListener;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.DirectConnectPresenter;
import com.elrorio.inet.mft.subsystems.gui.menu.help.HelpLauncher;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerController3;
import com.elrorio.inet.mft.subsystems.gui.menu.newdomain.NewDomainWizard;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ServerSettingsController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsController;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainResumeTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsLoadListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.EntityCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.EntryChangeListener;
import com.elrorio.inet.mft.subsystems.gui.operation.EntryUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.PauseAllDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.PauseDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ResumeAllDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartAllDomainsCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.StartAllDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StopAllDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDomainListener;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the admin client: its main window's menus and domain buttons, the connection to the server's
 * management service and the heart beat that brings the server's statistics every few seconds.
 * Domain logs arrive with the statistics and are kept a domain in a MarkedTextBuffer for the domain
 * windows.
 */
public class MainController implements MainWindowEventHandler, HeartBeat.Listener, ConnectListener,
        com.elrorio.inet.mft.subsystems.gui.menu.newdomain.DomainListener,
        com.elrorio.inet.mft.subsystems.gui.operation.DomainListener,
        StartAllDomainsCallback, EntryUpdateListener, EntityCallback, EntryChangeListener,
        DomainStatisticsCallback, DomainStatisticsUpdateListener, DomainStatisticsListener,
        DomainStatisticsLoadListener, DeleteDomainListener, StatisticsListener, StatisticsListener2 {

    /**
     * Used only when the heart beat fails to start.
     */
    private static final Logger logger = Logger.getLogger(MainController.class.getName());

    private final MainWindow mainWindow;
    private final FrameMenus menus;
    private final AutoLoginPresenter autoLogin;
    private final ConnectPresenter connection;
    private final DirectConnectPresenter directConnection;
    private final SettingsController settings;
    private final NewDomainWizard createDomain;
    private final StartAllDomainsTask startAllDomains;
    private final StopAllDomainsTask stopAllDomains;
    private final PauseAllDomainsTask pauseAllDomains;
    private final ResumeAllDomainsTask resumeAllDomains;
    private final KeyManagerController3 keyManager;
    private final ServerSettingsController serverSettings;
    private final HelpLauncher help;
    private final AboutLinkPresenter about;
    private final StartDomainTask startDomain;
    private final StopDomainTask stopDomain;
    private final PauseDomainTask pauseDomain;
    private final DomainResumeTask resumeDomain;
    private final DeleteDomainTask deleteDomain;
    private final DomainLoadTask loadDomain;
    private final DomainController monitor;
    private final DomainStatusController domainStatus;
    /**
     * One buffer for each domain name, created on first use in logOf, removed when its domain is
     * deleted and cleared on disconnect.
     */
    private final Map<String, MarkedTextBuffer> domainLogs;

    private GuiContext guiContext;
    private Manager manager;
    private HeartBeat heartBeat;
    private DomainContext domainContext;
    /**
     * Set true in onConnected and false in disconnect; heart beat ticks and errors are ignored
     * while it is false.
     */
    private boolean connected;
    /**
     * Replaced whole by updateStatistics, so a domain the server no longer reports drops out;
     * single-domain results are put into the current map. Its key set gives the wizard the
     * existing domain names.
     */
    private Map<String, DomainStatistics> statistics;

    public MainController(MainWindow mainWindow, FrameMenus menus, AutoLoginPresenter autoLogin,
                          ConnectPresenter connection, DirectConnectPresenter directConnection,
                          SettingsController settings, NewDomainWizard createDomain,
                          StartAllDomainsTask startAllDomains, StopAllDomainsTask stopAllDomains,
                          PauseAllDomainsTask pauseAllDomains, ResumeAllDomainsTask resumeAllDomains,
                          KeyManagerController3 keyManager, ServerSettingsController serverSettings,
                          HelpLauncher help, AboutLinkPresenter about, StartDomainTask startDomain,
                          StopDomainTask stopDomain, PauseDomainTask pauseDomain, DomainResumeTask resumeDomain,
                          DeleteDomainTask deleteDomain, DomainLoadTask loadDomain, DomainController monitor,
                          DomainStatusController domainStatus) {
        // Every collaborator is required; a null one fails here instead of at its first use.
        Parameters.assertNotNull(mainWindow);
        this.mainWindow = mainWindow;
        Parameters.assertNotNull(menus);
        this.menus = menus;
        Parameters.assertNotNull(autoLogin);
        this.autoLogin = autoLogin;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(directConnection);
        this.directConnection = directConnection;
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(createDomain);
        this.createDomain = createDomain;
        Parameters.assertNotNull(startAllDomains);
        this.startAllDomains = startAllDomains;
        Parameters.assertNotNull(stopAllDomains);
        this.stopAllDomains = stopAllDomains;
        Parameters.assertNotNull(pauseAllDomains);
        this.pauseAllDomains = pauseAllDomains;
        Parameters.assertNotNull(resumeAllDomains);
        this.resumeAllDomains = resumeAllDomains;
        Parameters.assertNotNull(keyManager);
        this.keyManager = keyManager;
        Parameters.assertNotNull(serverSettings);
        this.serverSettings = serverSettings;
        Parameters.assertNotNull(help);
        this.help = help;
        Parameters.assertNotNull(about);
        this.about = about;
        Parameters.assertNotNull(startDomain);
        this.startDomain = startDomain;
        Parameters.assertNotNull(stopDomain);
        this.stopDomain = stopDomain;
        Parameters.assertNotNull(pauseDomain);
        this.pauseDomain = pauseDomain;
        Parameters.assertNotNull(resumeDomain);
        this.resumeDomain = resumeDomain;
        Parameters.assertNotNull(deleteDomain);
        this.deleteDomain = deleteDomain;
        Parameters.assertNotNull(loadDomain);
        this.loadDomain = loadDomain;
        Parameters.assertNotNull(monitor);
        this.monitor = monitor;
        Parameters.assertNotNull(domainStatus);
        this.domainStatus = domainStatus;
        // Created here so that lookups before the first connect give null rather than failing.
        domainLogs = new HashMap<String, MarkedTextBuffer>();
        statistics = new HashMap<String, DomainStatistics>();
    }

    /** Shows the main window and connects to the server of the saved settings (or asks for one). */
    public void start(GuiContext guiContext, Manager manager, HeartBeat heartBeat) {
        // Until this runs, manager, heart beat and GUI context are null, and so is the domain
        // context until onConnected.
        Parameters.assertNotNull(guiContext);
        this.guiContext = guiContext;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(heartBeat);
        this.heartBeat = heartBeat;
        // The window gets this controller as its handler before auto login starts, so connect
        // callbacks find it in place.
        mainWindow.show(this);
        autoLogin.start(this, manager);
    }

    // the main window's menus

    public void copyEntries(MainWindow editor) {
        // Opens the connect dialog; a success comes back through onConnected.
        connection.start(this, manager);
    }

    public void pasteEntries(MainWindow editor) {
        // Disconnects directly, without looking at the connected flag.
        disconnect();
    }

    public void cutEntries(MainWindow editor) {
        directConnection.start(this, manager);
    }

    public void deleteEntries(MainWindow editor) {
        settings.start(guiContext);
    }

    public void selectEntry(MainWindow editor) {
        // Closes the connection, if there is one, and the main window.
        dispose();
    }

    public void moveEntryUp(MainWindow editor) {
        // The wizard gets a copy of the current domain names, so later replacement of the map does
        // not change its list; before a connect the domain context passed is null.
        createDomain.start(this, manager, domainContext, new LinkedList<String>(statistics.keySet()));
    }

    public void moveEntryDown(MainWindow editor) {
        // The all-domain tasks report back through completed, entryUpdated and entryAdded, each of
        // which reloads the list.
        startAllDomains.execute(this, manager);
    }

    public void importEntries(MainWindow editor) {
        stopAllDomains.launch(this, manager);
    }

    public void exportEntries(MainWindow editor) {
        pauseAllDomains.execute(this, manager);
    }

    public void validateEntries(MainWindow editor) {
        resumeAllDomains.launch(this, manager);
    }

    public void refreshEntries(MainWindow editor) {
        // The key manager and the server settings below use the domain context loaded on connect.
        keyManager.open(manager, domainContext);
    }

    public void applyChanges(MainWindow editor) {
        help.display(guiContext);
    }

    public void revertChanges(MainWindow editor) {
        about.open(guiContext);
    }

    public void closeEditor(MainWindow editor) {
        serverSettings.start(manager, guiContext, domainContext);
    }

    /** Closes the connection and the main window. */
    public void dispose() {
        // Disconnects only when connected, so closing before any connect does not stop a heart
        // beat that never started.
        if (connected) {
            disconnect();
        }
        mainWindow.hide();
    }

    // the buttons of the domain list

    public void startDomain(String domainName) {
        // The single-domain tasks report back through onCompleted, statisticsUpdated and
        // statisticsLoaded, each of which merges the one domain through update.
        startDomain.execute(this, manager, domainName);
    }

    public void stopDomain(String domainName) {
        stopDomain.launch(this, manager, domainName);
    }

    public void pauseDomain(String domainName) {
        pauseDomain.execute(this, manager, domainName);
    }

    public void resumeDomain(String domainName) {
        resumeDomain.launch(this, manager, domainName);
    }

    /** Opens the domain's status window: its statistics and its log. */
    public void exportDomain(String domainName) {
        // The statistics may be null for an unknown name, while logOf always returns a buffer,
        // creating one if needed.
        domainStatus.open(this, manager, domainName, statistics.get(domainName), logOf(domainName));
    }

    public void refreshDomains() {
        try {
            // Asks the manager at once, on the caller's thread; a failure is handled like a failed
            // heart beat: disconnect and the lost-connection message, if connected.
            updateStatistics(manager.getServerStatistics());
        } catch (Exception e) {
            onError(heartBeat, e);
        }
    }

    /** Opens the domain's settings window once its descriptor is loaded. */
    public void restartDomain(String domainName) {
        // The loaded descriptor arrives in onDomainChanged, which opens the window.
        loadDomain.loadDomain(this, manager, domainName);
    }

    public void deleteDomain(String domainName) {
        // Only a yes starts the task; its success comes back through onCompleted with the domain
        // name.
        if (menus.confirmDelete(domainName)) {
            deleteDomain.deleteDomain(this, manager, domainName);
        }
    }

    // connection

    public void onConnected(ConnectPresenter presenter, ManagerConnection connection, DomainContext domain,
                            ServerStatistics serverStatistics) {
        // The context and the flag are set before the first update and before the heart beat
        // starts, so a tick that comes at once is accepted by onHeartBeat.
        domainContext = domain;
        connected = true;
        mainWindow.onConnected(connection);
        mainWindow.updateServerInfo(domain.getServerParameters());
        updateStatistics(serverStatistics);
        try {
            heartBeat.start(manager);
        } catch (Exception e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            // connected is already true here, so a heart beat that fails to start disconnects and
            // shows the lost-connection message.
            onError(heartBeat, e);
        }
    }

    /**
     * A cancelled connect leaves the client disconnected and unchanged.
     */
    public void onCancelled(ConnectPresenter presenter) {
    }

    public void onHeartBeat(HeartBeat service, ServerStatistics serverStatistics) {
        // Ticks that arrive after a disconnect are dropped.
        if (connected) {
            updateStatistics(serverStatistics);
        }
    }

    public void onError(HeartBeat service, Exception error) {
        if (connected) {
            // disconnect clears the flag first, so only the first error after a connect shows the
            // message.
            disconnect();
            menus.showConnectionLost(error);
        }
    }

    // new domain wizard

    public void complete(NewDomainWizard wizard) {
    }

    public void complete(NewDomainWizard wizard, DomainDescriptor descriptor) {
        // A new domain reloads the whole list from the server, not just the one entry.
        refreshDomains();
    }

    // the domain's settings window

    public void onDomainChanged(DomainLoadTask task, DomainDescriptor descriptor) {
        String domainName = descriptor.getName();
        // The window gets the same log buffer that heart beat ticks append to, and statistics that
        // may be null for a domain not yet in the map.
        monitor.initialize(this, manager, guiContext, domainContext, descriptor, statistics.get(domainName),
            logOf(domainName));
    }

    public void onDomainCleared(DomainLoadTask task) {
    }

    // all domains

    public void completed(StartAllDomainsTask task) {
        // Reloads the whole list once all domains are started; the cancel callbacks below do
        // nothing.
        refreshDomains();
    }

    public void cancelled(StartAllDomainsTask task) {
    }

    public void entryUpdated(StopAllDomainsTask source) {
        refreshDomains();
    }

    public void entryDeleted(StopAllDomainsTask source) {
    }

    public void completed(PauseAllDomainsTask task) {
        refreshDomains();
    }

    public void cancelled(PauseAllDomainsTask task) {
    }

    public void entryAdded(ResumeAllDomainsTask source) {
        refreshDomains();
    }

    public void entryRemoved(ResumeAllDomainsTask source) {
    }

    // one domain

    public void onCompleted(StartDomainTask task, DomainStatistics domainStatistics) {
        // Only this domain's entry changes; the next tick replaces the whole map anyway.
        update(domainStatistics);
    }

    public void onCancelled(StartDomainTask task) {
    }

    public void statisticsUpdated(StopDomainTask source, DomainStatistics updated) {
        update(updated);
    }

    public void statisticsUpdateCancelled(StopDomainTask task) {
    }

    public void onCompleted(PauseDomainTask task, DomainStatistics domainStatistics) {
        update(domainStatistics);
    }

    public void onCancelled(PauseDomainTask task) {
    }

    public void statisticsLoaded(DomainResumeTask source, DomainStatistics refreshed) {
        update(refreshed);
    }

    public void statisticsCancelled(DomainResumeTask task) {
    }

    public void onCompleted(DeleteDomainTask task, String domainName) {
        // Drops the domain's statistics and log buffer before telling the window.
        statistics.remove(domainName);
        domainLogs.remove(domainName);
        mainWindow.setStatus(domainName);
    }

    public void onCancelled(DeleteDomainTask task) {
    }

    /** A domain's new statistics, from a domain window or from a domain button. */
    public void update(DomainStatistics domainStatistics) {
        // Keyed by the domain name in the statistics, so a repeat replaces the earlier entry.
        statistics.put(domainStatistics.getDomainName(), domainStatistics);
        mainWindow.updateDomainTotals(domainStatistics);
    }

    public void onStatisticsChanged(DomainStatistics domainStatistics) {
        update(domainStatistics);
    }

    // private

    private void updateStatistics(ServerStatistics serverStatistics) {
        // Domains with the same name: the later one in the list wins. E.g. domains a and b with a
        // log only on a append to a's buffer, and do not create one for b.
        Map<String, DomainStatistics> byName = new HashMap<String, DomainStatistics>();
        for (DomainStatistics domain : serverStatistics.getDomainStatistics()) {
            byName.put(domain.getDomainName(), domain);
            if (domain.getLog() != null) {
                logOf(domain.getDomainName()).append(domain.getLog());
            }
        }
        // The map is swapped only after the loop, and the window, monitor and status window all
        // receive that same map.
        statistics = byName;
        mainWindow.updateStatistics(serverStatistics);
        monitor.refreshState(byName);
        domainStatus.refresh(byName);
    }

    private MarkedTextBuffer logOf(String domainName) {
        MarkedTextBuffer log = domainLogs.get(domainName);
        if (log == null) {
            // Created on first use for any name, including names the server has not reported.
            log = new MarkedTextBuffer(1);
            domainLogs.put(domainName, log);
        }
        return log;
    }

    private void disconnect() {
        // Cleared first, so heart beat ticks or errors during shutdown are ignored.
        connected = false;
        // Stopped before the manager it was started with is closed.
        heartBeat.stop();
        manager.close();
        // A fresh map rather than clear(), so a map already handed to a window is left as it was;
        // the log buffers are dropped, and the next connect starts empty.
        statistics = new HashMap<String, DomainStatistics>();
        domainLogs.clear();
        mainWindow.reset();
        mainWindow.onDisconnected();
    }
}
