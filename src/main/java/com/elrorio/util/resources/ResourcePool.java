package com.elrorio.util.resources;

/**
 * Pool of resources, handed out on a resource pool request.
 */
public interface ResourcePool {
}
