/*
 * Handles four descriptor kinds (FTP, SFTP, WebDAV and AFTP reverse proxy) in the same way for a
 * ReverseProxyController. A descriptor that uses credentials opens the controller's credentials
 * panel with cleared fields and stops there. Any other descriptor starts the controller's add
 * operation together with the controller's manager. The four handle overloads share this logic and
 * differ only in parameter type.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceHandler implements FtpResourceDescriptor.Handler, SftpResourceDescriptor.Handler, WebDavResourceDescriptor.Handler, AftpReverseProxyDescriptor.Handler {
    private final ReverseProxyController controller;

    ResourceHandler(ReverseProxyController controller) {
        this.controller = controller;
    }

    public void handle(FtpResourceDescriptor resource) throws Exception {
        if (resource.getUsingCredentials()) {
            showCredentialsDialog();
            return;
        }
        dispatch(resource);
    }

    public void handle(SftpResourceDescriptor resource) throws Exception {
        if (resource.getUsingCredentials()) {
            showCredentialsDialog();
            return;
        }
        dispatch(resource);
    }

    public void handle(WebDavResourceDescriptor resource) throws Exception {
        if (resource.getUsingCredentials()) {
            showCredentialsDialog();
            return;
        }
        dispatch(resource);
    }

    public void handle(AftpReverseProxyDescriptor resource) throws Exception {
        if (resource.getUsingCredentials()) {
            showCredentialsDialog();
            return;
        }
        dispatch(resource);
    }

    /**
     * Fields are cleared before opening so that values from an earlier entry do not show. Only the
     * controller is handed to the panel, not the descriptor.
     */
    private void showCredentialsDialog() {
        controller.credentialsPanel.clearFields();
        controller.credentialsPanel.open(controller);
    }

    /**
     * Passes the controller, its manager and the descriptor to addOperation.begin. This is reached
     * only when the descriptor does not use credentials.
     */
    private void dispatch(ResourceDescriptor descriptor) {
        controller.addOperation.begin(controller, controller.manager, descriptor);
    }
}
