/*
 * Callback interface through which a wizard step reports that it completed or failed.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

public interface DomainWizardListener {

    void onStepCompleted(DomainWizardStep step);
    void onStepFailed(DomainWizardStep step);
}
