package com.elrorio.inet.mft.subsystems;

/**
 * A named service of the server default set, with its type and (optionally) its storage name.
 */
public class ServiceDefinition {

    public final String name;
    public final String type;
    public final String storageName;

    public ServiceDefinition(String name, String type, String storageName) {
        this.name = name;
        this.type = type;
        this.storageName = storageName;
    }

    public ServiceDefinition(String name, String type) {
        this(name, type, name);
    }
}
