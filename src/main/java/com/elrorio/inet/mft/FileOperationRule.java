package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.VirtualFile;

/**
 * A rule that decides whether an operation on a file or a directory is allowed.
 */
public interface FileOperationRule {

    enum Scope {
        File, Directory
    }

    /**
     * @throws OperationDeniedException if the rule forbids the operation on the file in the scope
     */
    void apply(VirtualFile file, Scope scope) throws OperationDeniedException;

    class OperationDeniedException extends Exception {

        public OperationDeniedException(String message) {
            super(message);
        }
    }
}
