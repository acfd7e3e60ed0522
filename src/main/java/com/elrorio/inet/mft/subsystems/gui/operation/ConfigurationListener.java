/*
 * Callback pair: onCompleted receives a SetServiceConfigTask with its Configuration, and
 * onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public interface ConfigurationListener {

    void onCompleted(SetServiceConfigTask task, Configuration configuration);
    void onCancelled(SetServiceConfigTask task);

}
