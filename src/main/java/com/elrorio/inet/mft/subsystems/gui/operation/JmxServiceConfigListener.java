/*
 * Callback pair through which SetJmxConfigurationTask reports its JmxServiceConfiguration result,
 * or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.JmxServiceConfiguration;

public interface JmxServiceConfigListener {
    void onCompleted(SetJmxConfigurationTask backgroundTask, JmxServiceConfiguration result);
    void onCancelled(SetJmxConfigurationTask backgroundTask);
}
