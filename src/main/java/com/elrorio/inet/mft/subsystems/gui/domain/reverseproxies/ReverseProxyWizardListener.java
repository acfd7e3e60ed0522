/*
 * completed passes the wizard and its ResourceDescriptor; closed passes only the wizard.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ReverseProxyWizardListener {

    void completed(ReverseProxyWizard wizard, ResourceDescriptor descriptor);

    void closed(ReverseProxyWizard wizard);
}
