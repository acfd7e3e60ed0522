package com.elrorio.filetransfer;

/**
 * Protection modes of AFTP sessions, by the name that scripts use.
 */
public final class AftpSecurityMode {

    public static final AftpSecurityMode NONE =
            new AftpSecurityMode("none", AftpFileTransfer.SecurityMode.NO_PROTECTION);
    public static final AftpSecurityMode AUTHENTICATION =
            new AftpSecurityMode("authentication", AftpFileTransfer.SecurityMode.AUTHENTICATION_PROTECTED);
    public static final AftpSecurityMode FULL =
            new AftpSecurityMode("full", AftpFileTransfer.SecurityMode.FULL_TIME_PROTECTED);

    private static final AftpSecurityMode[] ALL = {NONE, AUTHENTICATION, FULL};

    public final String name;
    public final AftpFileTransfer.SecurityMode value;

    private AftpSecurityMode(String name, AftpFileTransfer.SecurityMode value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException where no mode has the name (case is ignored)
     */
    public static AftpSecurityMode modeFor(String name) {
        for (AftpSecurityMode mode : ALL) {
            if (mode.name.equalsIgnoreCase(name != null ? name.trim() : null)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("unknown security mode: " + name);
    }

    /**
     * Sets the mode on an AFTP transfer (other transfers have no such mode).
     */
    public void applyTo(FileTransfer transfer) {
        if (transfer instanceof AftpFileTransfer) {
            ((AftpFileTransfer) transfer).setSecurityMode(value);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
