/*
 * Chooses a transfer class by the protocol of the parameters and fills in the protocol's usual
 * port where none is given. It then has the parameters apply their remaining settings to the new
 * transfer.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.ssh.util.SshParameters;

/**
 * Makes the transfer of the protocol of the settings and applies the settings to it.
 */
public class ComponentFileTransferFactory implements FileTransferFactory {

    /**
     * The factory holds no fields, so one shared instance serves every caller.
     */
    private static final ComponentFileTransferFactory defaultFactory = new ComponentFileTransferFactory();

    public static ComponentFileTransferFactory defaultFactory() {
        return defaultFactory;
    }

    public FileTransfer transferFor(FileTransferParameters parameters) throws FileTransferException {
        // A null protocol is treated as plain FTP.
        Protocol protocol = parameters.getProtocol() != null ? parameters.getProtocol() : Protocol.FTP;
        String host = parameters.getHostname();
        String user = parameters.getUsername();
        String password = parameters.getPassword();
        Integer port = parameters.getPort();
        FileTransfer transfer;
        if (protocol == Protocol.SFTP) {
            transfer = new SftpTransfer(new SshParameters(host, port != null ? port : SshParameters.DEFAULT_PORT, user, password));
        } else if (protocol == Protocol.FTPS) {
            transfer = new FtpsTransfer(host, user, password, port != null ? port : 21);
        } else if (protocol == Protocol.FTPS_IMPLICIT) {
            transfer = new FtpsImplicitTransfer(host, user, password, port != null ? port : 990);
        } else if (protocol == Protocol.AFTP) {
            // AFTP has no default port here, so a missing port fails before any transfer is built.
            if (port == null) {
                throw new FileTransferException("an AFTP session needs a port");
            }
            transfer = new AftpFileTransfer(host, port, user, password);
        } else {
            // Any protocol not matched above, not just FTP, gets an FtpTransfer on port 21 unless
            // a port is given.
            transfer = new FtpTransfer(host, user, password, port != null ? port : 21);
        }
        // Settings are applied only after the transfer exists; for AFTP that includes the security
        // mode, which the transfer reads when it connects.
        parameters.applyTo(transfer);
        return transfer;
    }
}
