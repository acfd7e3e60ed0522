package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

/**
 * The licence does not allow a service the new domain would have; the message names the service.
 */
class DescriptorNotAllowedException extends Exception {

    DescriptorNotAllowedException(ServiceDescriptor descriptor) {
        super(descriptor.getClass().getSimpleName());
    }
}
