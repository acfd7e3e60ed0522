/*
 * Carries AFTP-only settings next to the general ones held by FileTransferParameters, and
 * applySpecificTo copies those that are set onto an AftpFileTransfer. Every field is final and may
 * be null, and a null field leaves the transfer's own value in place. The transfer reads its
 * security mode only when it next connects, so applySpecificTo has to run before connect for the
 * mode to count. The rates, by contrast, also reach a client that is already connected.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.BitRate;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

/**
 * Settings of an AFTP session: those of every transfer and the security mode, rates and timeout of AFTP.
 */
public class AftpFileTransferParameters extends FileTransferParameters {

    private final AftpSecurityMode securityMode;
    private final File certificateFile;
    private final String certificatePassword;
    private final BitRate downloadRate;
    private final BitRate uploadRate;
    private final Boolean sslEnabled;
    /**
     * Null and false both leave the security mode alone; only true forces full protection.
     */
    private final Boolean secureData;
    private final String[] extraArguments;
    /**
     * In milliseconds, as setTimeout on the transfer expects.
     */
    private final Long timeoutMillis;

    public AftpFileTransferParameters(Protocol protocol, String hostname, Integer port, Time connectionTimeout,
                                      String username, String password, Boolean useDebugMode, Boolean showProgress,
                                      Boolean overwrite, PrintStream debugStream, AftpSecurityMode securityMode,
                                      File certificateFile, String certificatePassword, BitRate downloadRate,
                                      BitRate uploadRate, Boolean sslEnabled, Boolean secureData,
                                      String[] extraArguments, Long timeoutMillis, File logFile) {
        super(protocol, hostname, port, connectionTimeout, username, password, useDebugMode, showProgress, overwrite,
                debugStream, logFile);
        this.securityMode = securityMode;
        this.certificateFile = certificateFile;
        this.certificatePassword = certificatePassword;
        this.downloadRate = downloadRate;
        this.uploadRate = uploadRate;
        this.sslEnabled = sslEnabled;
        this.secureData = secureData;
        this.extraArguments = extraArguments;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Sets the AFTP settings that are given on the transfer: security mode (full protection where secure data is
     * asked), rates and timeout.
     */
    public void applySpecificTo(AftpFileTransfer transfer) {
        // The named mode is applied first so that secureData can override it: securityMode NONE
        // with secureData true ends as FULL_TIME_PROTECTED.
        if (securityMode != null) {
            securityMode.applyTo(transfer);
        }
        if (Boolean.TRUE.equals(secureData)) {
            transfer.setSecurityMode(AftpFileTransfer.SecurityMode.FULL_TIME_PROTECTED);
        }
        if (downloadRate != null) {
            // The transfer takes plain bits per second, so the BitRate is converted here.
            transfer.setDownloadRate(downloadRate.toBitps());
        }
        if (uploadRate != null) {
            transfer.setUploadRate(uploadRate.toBitps());
        }
        if (timeoutMillis != null) {
            transfer.setTimeout(timeoutMillis);
        }
    }
}
