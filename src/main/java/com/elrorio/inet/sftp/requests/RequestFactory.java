/*
 * Ties a protocol version to the creation of its requests. Each create method returns a new
 * request per call, and a subclass overrides one to change that version's request, as the version
 * 4 factory does for set-attributes.
 */
package com.elrorio.inet.sftp.requests;

/**
 * Creates the requests of one SFTP protocol version.
 */
public abstract class RequestFactory {

    private final int version;

    protected RequestFactory(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public AttributesRequest createAttributesRequest() {
        return new AttributesRequest();
    }

    public RealPathRequest createRealPathRequest() {
        return new RealPathRequest();
    }

    public SetAttributesRequest createSetAttributesRequest() {
        return new SetAttributesRequest();
    }
}
