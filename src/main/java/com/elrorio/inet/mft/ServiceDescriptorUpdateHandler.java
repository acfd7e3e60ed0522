package com.elrorio.inet.mft;

/**
 * A service that takes the updates of its own service descriptor.
 */
public interface ServiceDescriptorUpdateHandler extends ServiceDescriptorRequestHandler2 {
}
