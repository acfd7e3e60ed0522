/*
 * Callback pair through which SaveManagementAccessConfigurationTask reports its
 * ManagementAccessServiceConfiguration result, or that it was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;

public interface ManagementAccessConfigListener {
    void onCompleted(SaveManagementAccessConfigurationTask backgroundTask, ManagementAccessServiceConfiguration result);
    void onCancelled(SaveManagementAccessConfigurationTask backgroundTask);
}
