/*
 * Reports a SetWebServiceConfigTask's end: cancelled, or completed with a WebServiceDescriptor.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.WebServiceDescriptor;

public interface WebServiceCallback {

    void onCancelled(SetWebServiceConfigTask task);
    void onCompleted(SetWebServiceConfigTask task, WebServiceDescriptor webServiceDescriptor);
}
