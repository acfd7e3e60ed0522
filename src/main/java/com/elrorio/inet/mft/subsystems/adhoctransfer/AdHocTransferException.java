package com.elrorio.inet.mft.subsystems.adhoctransfer;

/**
 * An ad-hoc transfer was refused: its files or limits do not allow it.
 */
public class AdHocTransferException extends ManagerException {

    public AdHocTransferException(String message) {
        super(message);
    }
}
