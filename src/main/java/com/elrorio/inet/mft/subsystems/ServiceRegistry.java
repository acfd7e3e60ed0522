package com.elrorio.inet.mft.subsystems;

/**
 * Names the service descriptor types that a kind of domain handles.
 */
public interface ServiceRegistry {
}
