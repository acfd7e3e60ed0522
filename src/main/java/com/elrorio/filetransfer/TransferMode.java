/*
 * Fixed set of three transfer-mode constants, each pairing a script name with the matching
 * FileTransfer int. modeFor maps a name back to its constant, and applyTo calls the matching
 * setter on a transfer.
 */
package com.elrorio.filetransfer;

/**
 * Transfer modes of file contents, by the name that scripts use.
 */
public final class TransferMode {

    public static final TransferMode AUTO = new TransferMode("auto", FileTransfer.AUTO);
    public static final TransferMode ASCII = new TransferMode("ascii", FileTransfer.ASCII);
    public static final TransferMode BINARY = new TransferMode("binary", FileTransfer.BINARY);

    private static final TransferMode[] ALL = {AUTO, ASCII, BINARY};

    public final String name;
    public final int value;

    private TransferMode(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException where no mode has the name (case is ignored)
     */
    public static TransferMode modeFor(String name) {
        for (TransferMode mode : ALL) {
            // The name is trimmed and its case is ignored, so "Binary " matches binary. A null
            // name never matches and leads to the exception.
            if (mode.name.equalsIgnoreCase(name != null ? name.trim() : null)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("unknown transfer mode: " + name);
    }

    public void applyTo(FileTransfer transfer) throws FileTransferException {
        // Branches on the int value in the same order as SftpTransfer.applyMode: ASCII first, then
        // AUTO, with everything else falling to binary.
        if (value == FileTransfer.ASCII) {
            transfer.setAscii();
        } else if (value == FileTransfer.AUTO) {
            transfer.setAuto(true);
        } else {
            transfer.setBinary();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
