/*
 * Callback pair: onCompleted receives a ServerConfigSaveTask with a
 * ServerManagementServiceConfiguration, and onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;

public interface ServerManagementConfigListener {

    void onCompleted(ServerConfigSaveTask task, ServerManagementServiceConfiguration config);
    void onCancelled(ServerConfigSaveTask task);

}
