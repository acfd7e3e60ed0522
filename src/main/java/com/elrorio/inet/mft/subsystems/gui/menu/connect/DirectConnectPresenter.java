/*
 * Connect flow that shows no dialog at the start. It loads the startup settings and saved
 * connections, then starts opening the service at once. It sets no configuration on the Manager,
 * so the open uses whatever configuration the manager already has. The configuration and
 * statistics steps follow through the inherited callbacks. A cancelled task restarts through
 * connect, which does show the dialogs.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerConnectionStore;
import com.elrorio.inet.mft.subsystems.gui.StartupSettings;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.AddConnectionController;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadServerConfigTask;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadServerStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.OpenServiceTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.io.DataFile;

import java.awt.Component;

public class DirectConnectPresenter
extends ConnectPresenter {
    public static DirectConnectPresenter create(Component parent, ClipboardMenuController clipboardMenuController, DataFile<StartupSettings> stateFile, StartupSettings defaultState, ManagerConnectionStore connectionStore, DataFile<ManagerConfiguration> configurationFile) {
        return new DirectConnectPresenter(stateFile, defaultState, connectionStore, configurationFile, ConnectionDialogPresenter.create(parent, clipboardMenuController), AddConnectionController.create(parent, clipboardMenuController), OpenServiceTask.create(parent), LoadServerConfigTask.create(parent), LoadServerStatisticsTask.create(parent));
    }

    public DirectConnectPresenter(DataFile<StartupSettings> stateFile, StartupSettings defaultState, ManagerConnectionStore connectionStore, DataFile<ManagerConfiguration> configurationFile, ConnectionDialogPresenter connectionPresenter, AddConnectionController connectionSettings, OpenServiceTask managerStarter, LoadServerConfigTask statisticsStarter, LoadServerStatisticsTask progressStarter) {
        super(stateFile, defaultState, connectionStore, configurationFile, connectionPresenter, connectionSettings, managerStarter, statisticsStarter, progressStarter);
    }

    /**
     * selectedConnection is not set here, so if the chain completes, onConnected receives whatever
     * the field holds: null on a fresh instance.
     */
    @Override
    public void start(ConnectListener listener, Manager manager) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        this.loadState();
        // Loading the set here makes connections non-null before any inherited callback that adds
        // to it or saves it.
        this.loadConnections();
        this.managerStarter.openService(this, this.manager);
    }
}
