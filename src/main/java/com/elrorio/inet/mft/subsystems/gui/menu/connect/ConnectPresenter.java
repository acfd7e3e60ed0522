/*
 * Runs the sequence that connects the manager GUI to a server. start loads the startup settings
 * and the saved connection set, then shows the connection dialog, or the add-connection dialog
 * when the set is empty. A confirmed or added connection becomes a ManagerConfiguration that is
 * set on the Manager and saved. Three tasks then run in a chain: opening the service, loading the
 * server configuration into a DomainContext, and loading statistics. A cancel at any step closes
 * the manager and goes back to the dialogs. start must come first, because listener, manager and
 * state are set only there.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.ManagerConnectionStore;
import com.elrorio.inet.mft.subsystems.gui.StartupSettings;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.AddConnectionController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.AddConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadServerConfigTask;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadServerStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.OpenServiceTask;
import com.elrorio.inet.mft.subsystems.gui.operation.SelectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.io.DataFile;

import java.awt.Component;
import java.util.LinkedHashSet;
import java.util.Set;

public class ConnectPresenter
implements ConnectionHandler,
AddConnectionListener,
TaskListener,
SelectionListener,
ServerStatisticsListener {
    protected final DataFile<StartupSettings> stateFile;
    protected final StartupSettings defaultState;
    protected final ManagerConnectionStore connectionStore;
    protected final DataFile<ManagerConfiguration> configurationFile;
    protected final ConnectionDialogPresenter connectionPresenter;
    protected final AddConnectionController connectionSettings;
    protected final OpenServiceTask managerStarter;
    protected final LoadServerConfigTask statisticsStarter;
    protected final LoadServerStatisticsTask progressStarter;
    /**
     * The set comes from loadConnections or from the dialog's confirmation. The same set object is
     * handed to the dialogs, which add entries to it directly.
     */
    protected Set<ManagerConnection> connections;
    /**
     * Holds the startup settings read from stateFile, or defaultState when reading fails. Its
     * enabled flag chooses between credentials typed in the dialog and credentials stored on the
     * connection.
     */
    protected StartupSettings state;
    protected ConnectListener listener;
    protected Manager manager;
    protected ManagerConnection selectedConnection;
    /**
     * Holds the domain context from the configuration step until the statistics arrive. It is
     * cleared when delivered and when the dialog is dismissed.
     */
    protected DomainContext pendingStats;
    public static int trackingCounter;

    public static ConnectPresenter create(Component parent, ClipboardMenuController clipboardMenuController, DataFile<StartupSettings> stateFile, StartupSettings defaultState, ManagerConnectionStore connectionStore, DataFile<ManagerConfiguration> configurationFile) {
        // ConnectionDialogPresenter.create builds its own AddConnectionController, so this
        // presenter and its dialog presenter each hold a separate one.
        return new ConnectPresenter(stateFile, defaultState, connectionStore, configurationFile, ConnectionDialogPresenter.create(parent, clipboardMenuController), AddConnectionController.create(parent, clipboardMenuController), OpenServiceTask.create(parent), LoadServerConfigTask.create(parent), LoadServerStatisticsTask.create(parent));
    }

    public ConnectPresenter(DataFile<StartupSettings> stateFile, StartupSettings defaultState, ManagerConnectionStore connectionStore, DataFile<ManagerConfiguration> configurationFile, ConnectionDialogPresenter connectionPresenter, AddConnectionController connectionSettings, OpenServiceTask managerStarter, LoadServerConfigTask statisticsStarter, LoadServerStatisticsTask progressStarter) {
        int count = trackingCounter;
        Parameters.assertNotNull(stateFile);
        this.stateFile = stateFile;
        Parameters.assertNotNull(defaultState);
        this.defaultState = defaultState;
        Parameters.assertNotNull(connectionStore);
        this.connectionStore = connectionStore;
        Parameters.assertNotNull(configurationFile);
        this.configurationFile = configurationFile;
        Parameters.assertNotNull(connectionPresenter);
        this.connectionPresenter = connectionPresenter;
        Parameters.assertNotNull(connectionSettings);
        this.connectionSettings = connectionSettings;
        Parameters.assertNotNull(managerStarter);
        this.managerStarter = managerStarter;
        Parameters.assertNotNull(statisticsStarter);
        this.statisticsStarter = statisticsStarter;
        Parameters.assertNotNull(progressStarter);
        this.progressStarter = progressStarter;
        if (AbstractEvent.breakRequested != 0) {
            count++;
            trackingCounter = count;
        }
    }

    public void start(ConnectListener listener, Manager manager) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        this.loadState();
        this.connect();
    }

    @Override
    public void onConnectionConfirmed(ConnectionDialogPresenter presenter, Set<ManagerConnection> connections, ManagerConnection selectedConnection, String username, String password) {
        this.connections = connections;
        this.selectedConnection = selectedConnection;
        this.saveConnections();
        this.applyCredentials(username, password);
        this.managerStarter.openService(this, this.manager);
    }

    @Override
    public void onDismissed(ConnectionDialogPresenter presenter) {
        // Dismissal ends the flow without closing the manager.
        this.pendingStats = null;
        this.listener.onCancelled(this);
    }

    @Override
    public void onConnectionAdded(AddConnectionController presenter, ManagerConnection connection) {
        // The new connection becomes the selected one and its name is saved as the startup
        // connection. It then connects with the credentials stored on it, without going through
        // the connection dialog.
        this.selectedConnection = connection;
        this.addConnection();
        this.updateState();
        this.applyConnection();
        this.managerStarter.openService(this, this.manager);
    }

    /**
     * Nothing further is started from this presenter when adding is cancelled.
     */
    @Override
    public void onAddCancelled(AddConnectionController presenter) {
    }

    @Override
    public void completed(OpenServiceTask service) {
        // Step one done: loading the server configuration comes next, and its result arrives in
        // onCompleted(LoadServerConfigTask, ...).
        this.statisticsStarter.launch(this, this.manager);
    }

    @Override
    public void cancelled(OpenServiceTask service) {
        // A cancelled open closes the manager and shows the connection choice again.
        this.restart();
    }

    @Override
    public void onCompleted(LoadServerConfigTask service, DomainContext domain) {
        // The domain is kept until the statistics task finishes, because the listener gets both
        // together.
        this.pendingStats = domain;
        this.progressStarter.launch(this, this.manager);
    }

    @Override
    public void onCancelled(LoadServerConfigTask task) {
        this.restart();
    }

    @Override
    public void onCompleted(LoadServerStatisticsTask task, ServerStatistics stats) {
        // The field is read and cleared before the listener runs, so a later connection attempt
        // starts without a stale domain.
        DomainContext domain = this.pendingStats;
        this.pendingStats = null;
        this.listener.onConnected(this, this.selectedConnection, domain, stats);
    }

    @Override
    public void onCancelled(LoadServerStatisticsTask task) {
        this.restart();
    }

    protected void connect() {
        this.loadConnections();
        if (this.connections.isEmpty()) {
            this.connectionSettings.open(this, this.connections);
            // When the counter is zero, only the add-connection dialog opens; when it is nonzero,
            // the connection dialog is started as well.
            if (trackingCounter == 0) return;
        }
        this.connectionPresenter.start(this, this.connections, this.state.enabled);
    }

    /**
     * Any read failure, such as a missing or unreadable file, falls back to the supplied default
     * settings.
     */
    protected void loadState() {
        try {
            this.state = this.stateFile.read();
        }
        catch (Exception e) {
            this.state = this.defaultState;
        }
    }

    /**
     * On failure an empty LinkedHashSet is used, which keeps insertion order and makes connect
     * open the add-connection dialog.
     */
    protected void loadConnections() {
        try {
            this.connections = this.connectionStore.getConnections();
        }
        catch (Exception e) {
            this.connections = new LinkedHashSet<ManagerConnection>();
        }
    }

    /**
     * The manager is closed before the dialogs reappear, so the next openService starts from a
     * closed manager.
     */
    protected void restart() {
        this.closeManager();
        this.connect();
    }

    protected void closeManager() {
        this.manager.close();
    }

    protected void addConnection() {
        this.connections.add(this.selectedConnection);
        this.saveConnections();
    }

    /**
     * Only the name changes; the enabled and secure flags are carried over from the current
     * settings before they are written.
     */
    protected void updateState() {
        this.state = new StartupSettings(this.selectedConnection.getName(), this.state.enabled, this.state.secure);
        this.saveState();
    }

    protected void applyCredentials(String username, String password) {
        // Host, port and timeout always come from the connection. For example, with enabled true
        // the dialog's username and password are used; with enabled false the ones stored on the
        // connection are used.
        ManagerConfiguration configuration = new ManagerConfiguration(this.selectedConnection.getHost(), this.selectedConnection.getPort(), this.selectedConnection.getTimeout(), this.state.enabled ? username : this.selectedConnection.getUsername(), this.state.enabled ? password : this.selectedConnection.getPassword());
        this.manager.setConfiguration(configuration);
        this.saveConfiguration(configuration);
    }

    protected void applyConnection() {
        // Uses only the stored credentials of the selected connection, and is used when no dialog
        // credentials exist.
        ManagerConfiguration configuration = new ManagerConfiguration(this.selectedConnection.getHost(), this.selectedConnection.getPort(), this.selectedConnection.getTimeout(), this.selectedConnection.getUsername(), this.selectedConnection.getPassword());
        this.manager.setConfiguration(configuration);
        this.saveConfiguration(configuration);
    }

    protected void saveConfiguration(ManagerConfiguration configuration) {
        // Write failures are ignored, so connecting goes on with the configuration already set on
        // the manager even if it cannot be saved.
        try {
            this.configurationFile.write(configuration);
        }
        catch (Exception ignored) {
        }
    }

    protected void saveConnections() {
        // Failures are ignored, and the in-memory set stays in use for the rest of the session.
        try {
            this.connectionStore.saveConnections(this.connections);
        }
        catch (Exception ignored) {
        }
    }

    protected void saveState() {
        // Failures are ignored, and the in-memory state still drives later decisions.
        try {
            this.stateFile.write(this.state);
        }
        catch (Exception ignored) {
        }
    }
}
