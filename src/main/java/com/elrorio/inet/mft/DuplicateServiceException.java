/*
 * Fails a request over a duplicate service. The message is String.valueOf(descriptor), so a null
 * descriptor gives the text "null".
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.Request;

public class DuplicateServiceException extends Request.RequestException {

    public DuplicateServiceException(Request request, ServiceDescriptor descriptor) {
        super(request, String.valueOf(descriptor));
    }

}
