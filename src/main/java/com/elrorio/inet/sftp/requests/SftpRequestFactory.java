/*
 * Maps protocol versions to RequestFactory instances and forwards each get call to the factory of
 * the given version.
 */
package com.elrorio.inet.sftp.requests;

import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates requests for the protocol version a client speaks, through the factory of that version.
 */
public class SftpRequestFactory {

    private final Map<Integer, RequestFactory> factories = new HashMap<Integer, RequestFactory>();

    public SftpRequestFactory(RequestFactory[] factories) {
        for (RequestFactory factory : factories) {
            // A later factory with the same version replaces an earlier one in the map.
            this.factories.put(Integer.valueOf(factory.getVersion()), factory);
        }
    }

    private RequestFactory getFactory(int version) {
        RequestFactory factory = factories.get(Integer.valueOf(version));
        // An unregistered version fails here. For example, asking for 5 when only factories 1 to 4
        // are registered gives the message "Unsupported SFTP version 5".
        Assert.isTrue(factory != null, "Unsupported SFTP version " + version);
        return factory;
    }

    public AttributesRequest getAttributesRequest(int version) {
        return getFactory(version).createAttributesRequest();
    }

    public RealPathRequest getRealPathRequest(int version) {
        return getFactory(version).createRealPathRequest();
    }

    public SetAttributesRequest getSetAttributesRequest(int version) {
        return getFactory(version).createSetAttributesRequest();
    }
}
