/*
 * Two argument-free callbacks, one to submit and one to cancel; neither carries any data.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.ftp;

public interface FtpServiceListener {

    void submit();

    void onCancel();
}
