package com.elrorio.inet.scp;

import java.io.File;

/**
 * Follows the progress of an SCP operation.
 */
public interface OperationListener {

    void onTransferStarted(File file);

    void onTransferProgress(File file, long transferred, long totalSize);

    void onTransferCompleted(File file, long totalSize);

    void onDirectoryCreated(File file);
}
