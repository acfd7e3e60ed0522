package com.elrorio.inet.mft.subsystems;

/**
 * A resource that a resource visitor can describe.
 */
public interface VisitableResource {
}
