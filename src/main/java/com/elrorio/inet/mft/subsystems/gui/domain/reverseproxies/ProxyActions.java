/*
 * open takes a ProxyFormController and a collection of ResourceDescriptor values; release takes no
 * arguments and returns nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;
import java.util.Collection;

public interface ProxyActions {

    void open(ProxyFormController controller, Collection<ResourceDescriptor> descriptors);

    void release();
}
