/*
 * Callback with three argument-less actions and two browse requests receiving the
 * SftpProxyFormView raising them.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

public interface SftpFormListener {

    void save();

    void saveAndTest();

    void cancel();

    void onKeyFileBrowse(SftpProxyFormView view);

    void onStartDirectoryBrowse(SftpProxyFormView view);
}
