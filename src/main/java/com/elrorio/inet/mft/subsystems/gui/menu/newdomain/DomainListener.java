package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

/**
 * Hears the end of the new domain wizard: cancelled, or the domain that was created.
 */
public interface DomainListener {

    void complete(NewDomainWizard wizard);
    void complete(NewDomainWizard wizard, DomainDescriptor descriptor);
}
