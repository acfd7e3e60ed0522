/*
 * SFTP transfer that puts the hooks of AbstractFileTransfer onto one Sftp client, which lives as
 * long as this object. doConnect copies the inherited connection state into the shared
 * SshParameters and the client before connecting. The file hooks then pass straight through to the
 * client. doList briefly moves the client's working directory and restores it afterwards.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * File transfer over SFTP, through an {@link Sftp} client.
 */
public class SftpTransfer extends AbstractFileTransfer {

    /**
     * The same object is handed to the Sftp client in the constructor, and doConnect writes into
     * it.
     */
    private final SshParameters parameters;
    private final Sftp sftp;

    public SftpTransfer(SshParameters parameters) {
        this(parameters, new SftpConfiguration());
    }

    public SftpTransfer(SshParameters parameters, SftpConfiguration configuration) {
        // The inherited host, port and credentials start from the parameters object, and they can
        // be changed afterwards through the transfer.
        super(parameters.getSshHostname(), parameters.getSshPort(), parameters.getUsername(), parameters.getPassword());
        this.parameters = parameters;
        this.sftp = new Sftp(parameters, configuration);
    }

    /**
     * Writes the transfer's current host, port and credentials back into the SshParameters object
     * shared with the client, so a change made after construction is in place when connect runs.
     */
    protected void doConnect() throws Exception {
        parameters.setSshHostname(hostname);
        parameters.setSshPort(port);
        parameters.setUsername(username);
        parameters.setPassword(password);
        // A timeout of zero or below leaves the client's own timeout setting untouched.
        if (timeout > 0) {
            sftp.setTimeout(timeout);
        }
        sftp.setDebug(debug);
        sftp.setDebugStream(debugStream);
        // A proxy is used only when proxyHost is set; otherwise the settings are cleared, so proxy
        // settings from an earlier connect on this same client are not reused.
        if (proxyHost != null) {
            sftp.setProxyHost(proxyHost, proxyPort);
            sftp.setProxyAuthentication(proxyUsername, proxyPassword);
            sftp.setProxyType(proxyType);
        } else {
            sftp.clearProxySettings();
        }
        sftp.connect();
    }

    protected void doDisconnect() {
        sftp.disconnect();
    }

    protected boolean doIsConnected() {
        return sftp.isConnected();
    }

    protected String doInitialDir() throws Exception {
        return sftp.getDir();
    }

    protected List<FileTransferRemoteFile> doList(String dir) throws Exception {
        // The client's working directory is saved, moved to dir for the listing, and restored in
        // finally, so callers see the same directory afterwards even if the listing throws.
        String previous = sftp.getDir();
        sftp.setDir(dir);
        try {
            List<FileTransferRemoteFile> result = new ArrayList<FileTransferRemoteFile>();
            for (Enumeration entries = sftp.getDirListing(); entries.hasMoreElements();) {
                JFile file = (JFile) entries.nextElement();
                String name = file.getFilename();
                // The self and parent entries are left out, so an empty directory gives an empty
                // list.
                if (name.equals(".") || name.equals("..")) {
                    continue;
                }
                boolean directory = file.isDirectory();
                // Directories get size -1, which marks the size as unknown. Every entry gets a
                // Date, never null, and the value from getModificationTime is read as milliseconds
                // since the epoch.
                result.add(new FileTransferRemoteFile(name, directory, directory ? -1 : file.getFilesize(),
                        new Date(file.getModificationTime())));
            }
            return result;
        } finally {
            sftp.setDir(previous);
        }
    }

    protected InputStream doOpenInput(String path, long offset) throws Exception {
        return sftp.getInputStream(path, offset);
    }

    protected OutputStream doOpenOutput(String path, long offset, boolean append) throws Exception {
        return sftp.getOutputStream(path, offset, append);
    }

    protected void doDeleteFile(String path) throws Exception {
        sftp.deleteFile(path);
    }

    protected void doDeleteDir(String path) throws Exception {
        sftp.deleteDir(path);
    }

    protected void doMakeDir(String path) throws Exception {
        sftp.makeDir(path);
    }

    protected void doRename(String from, String to) throws Exception {
        sftp.renameFile(from, to);
    }

    protected void doSetTimestamp(String path, Date date) throws Exception {
        sftp.setFileTimestamp(path, date);
    }

    protected void applyMode(int mode) throws Exception {
        // Any value other than ASCII or AUTO, including an unknown one, falls back to binary.
        if (mode == ASCII) {
            sftp.setAscii();
        } else if (mode == AUTO) {
            sftp.setAuto(true);
        } else {
            sftp.setBinary();
        }
    }

    /**
     * @return whether the remote path exists
     */
    public boolean isValidPath(String path) throws FileTransferException {
        try {
            // The path is passed through the inherited resolve before the check. Any failure,
            // other than one that is already a FileTransferException, is wrapped with its message,
            // or with its toString when it has no message.
            return sftp.isValidPath(resolve(path));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Returns the live client itself, so calls made on it act on the same connection this transfer
     * uses.
     */
    public Object getImplementation() {
        return sftp;
    }
}
