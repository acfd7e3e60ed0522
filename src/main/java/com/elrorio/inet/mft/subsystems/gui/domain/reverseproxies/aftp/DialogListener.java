/*
 * Five requests from an AftpReverseProxyDialog, each passing the dialog: key browse, directory
 * browse, save, test and cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

public interface DialogListener {

    void keyBrowseRequested(AftpReverseProxyDialog dialog);

    void directoryBrowseRequested(AftpReverseProxyDialog dialog);

    void saveRequested(AftpReverseProxyDialog dialog);

    void testRequested(AftpReverseProxyDialog dialog);

    void cancelRequested(AftpReverseProxyDialog dialog);
}
