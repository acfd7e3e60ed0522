package com.elrorio.inet.vfs;

import java.io.Serializable;

public class AccessPermissions implements Serializable {
    private boolean fileDownloadingAllowed;
    private boolean fileUploadingAllowed;
    private boolean fileDeletionAllowed;
    private boolean fileAppendingAllowed;
    private boolean fileListingAllowed;
    private boolean fileRenamingAllowed;
    private boolean directoriesListingAllowed;
    private boolean directoryMakingAllowed;
    private boolean directoryDeletionAllowed;
    private boolean subdirectoriesBrowsingAllowed;
    private static final String[] labels = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    public AccessPermissions(boolean fileDownloadingAllowed, boolean fileUploadingAllowed, boolean fileDeletionAllowed, boolean fileAppendingAllowed, boolean fileListingAllowed, boolean fileRenamingAllowed, boolean directoriesListingAllowed, boolean directoryMakingAllowed, boolean directoryDeletionAllowed, boolean subdirectoriesBrowsingAllowed) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;
        this.fileUploadingAllowed = fileUploadingAllowed;
        this.fileDeletionAllowed = fileDeletionAllowed;
        this.fileAppendingAllowed = fileAppendingAllowed;
        this.fileListingAllowed = fileListingAllowed;
        this.fileRenamingAllowed = fileRenamingAllowed;
        this.directoriesListingAllowed = directoriesListingAllowed;
        this.directoryMakingAllowed = directoryMakingAllowed;
        this.directoryDeletionAllowed = directoryDeletionAllowed;
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
    }

    public AccessPermissions() {
        this(true, true, true, true, true, true, true, true, true, true);
    }

    public AccessPermissions(AccessPermissions permissions) {
        this(permissions.fileDownloadingAllowed, permissions.fileUploadingAllowed, permissions.fileDeletionAllowed, permissions.fileAppendingAllowed, permissions.fileListingAllowed, permissions.fileRenamingAllowed, permissions.directoriesListingAllowed, permissions.directoryMakingAllowed, permissions.directoryDeletionAllowed, permissions.subdirectoriesBrowsingAllowed);
    }

    public boolean isFileDownloadingAllowed() {
        return fileDownloadingAllowed;
    }

    public void setFileDownloadingAllowed(boolean fileDownloadingAllowed) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;
    }

    public boolean isFileUploadingAllowed() {
        return fileUploadingAllowed;
    }

    public void setFileUploadingAllowed(boolean fileUploadingAllowed) {
        this.fileUploadingAllowed = fileUploadingAllowed;
    }

    public boolean isFileDeletionAllowed() {
        return fileDeletionAllowed;
    }

    public void setFileDeletionAllowed(boolean fileDeletionAllowed) {
        this.fileDeletionAllowed = fileDeletionAllowed;
    }

    public boolean isFileAppendingAllowed() {
        return fileAppendingAllowed;
    }

    public void setFileAppendingAllowed(boolean fileAppendingAllowed) {
        this.fileAppendingAllowed = fileAppendingAllowed;
    }

    public boolean isFileListingAllowed() {
        return fileListingAllowed;
    }

    public void setFileListingAllowed(boolean fileListingAllowed) {
        this.fileListingAllowed = fileListingAllowed;
    }

    public boolean isFileRenamingAllowed() {
        return fileRenamingAllowed;
    }

    public void setFileRenamingAllowed(boolean fileRenamingAllowed) {
        this.fileRenamingAllowed = fileRenamingAllowed;
    }

    public boolean isDirectoriesListingAllowed() {
        return directoriesListingAllowed;
    }

    public void setDirectoriesListingAllowed(boolean directoriesListingAllowed) {
        this.directoriesListingAllowed = directoriesListingAllowed;
    }

    public boolean isDirectoryMakingAllowed() {
        return directoryMakingAllowed;
    }

    public void setDirectoryMakingAllowed(boolean directoryMakingAllowed) {
        this.directoryMakingAllowed = directoryMakingAllowed;
    }

    public boolean isDirectoryDeletionAllowed() {
        return directoryDeletionAllowed;
    }

    public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed) {
        this.directoryDeletionAllowed = directoryDeletionAllowed;
    }

    public boolean isSubdirectoriesBrowsingAllowed() {
        return subdirectoriesBrowsingAllowed;
    }

    public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed) {
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
    }

    @Override
	public String toString() {
        return labels[7] + fileDownloadingAllowed
                + labels[4] + fileUploadingAllowed
                + labels[6] + fileDeletionAllowed
                + labels[0] + fileAppendingAllowed
                + labels[9] + fileListingAllowed
                + labels[8] + fileRenamingAllowed
                + labels[1] + directoriesListingAllowed
                + labels[5] + directoryMakingAllowed
                + labels[3] + directoryDeletionAllowed
                + labels[2] + subdirectoriesBrowsingAllowed + '}';
    }

    // first step of decoding the obfuscated label table
    private static char[] toXorChars(String source) {
        char[] buffer = source.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x29;
        }
        return buffer;
    }

    // applies the rolling XOR key and interns the result
    private static String fromXorChars(char[] buffer) {
        for (int i = 0, s = buffer.length; i < s; i++) {
            buffer[i] ^= (i % 5 == 0) ? 'T' : (i % 5 == 1) ? '\t' : (i % 5 == 2) ? '\u0004' : (i % 5 == 3) ? 'O' : ')';
        }
        return new String(buffer).intern();
    }

}
