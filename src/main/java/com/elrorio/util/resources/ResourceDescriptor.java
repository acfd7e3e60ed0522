package com.elrorio.util.resources;

/**
 * Description of a named resource (such as a remote server that transfers and reverse proxies use).
 */
public interface ResourceDescriptor {

    /**
     * @return the name that identifies the resource
     */
    String getName();
}
