/*
 * Callbacks from a DomainLoadTask that deliver a DomainDescriptor or report the domain cleared.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

public interface DomainListener {

    void onDomainChanged(DomainLoadTask source, DomainDescriptor descriptor);
    void onDomainCleared(DomainLoadTask source);

}
