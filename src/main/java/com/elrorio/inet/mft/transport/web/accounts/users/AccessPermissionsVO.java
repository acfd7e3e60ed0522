/*
 * Gives the web layer a fixed copy of an AccessPermissions object. valueOf builds the display text
 * with AccessPermissionsFormatter, then copies each of the ten permission flags into plain boolean
 * fields, which the getters return unchanged. Instances come from valueOf: the package-private
 * constructor sets only the display text, and every flag stays false until valueOf assigns it.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsFormatter;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class AccessPermissionsVO {

    /**
     * Set once from the formatter's output; the constructor passes it through Assert.isValidString
     * first, so toString returns only text that passed that check.
     */
    private final String displayString;
    private boolean fileDownloadingAllowed;
    private boolean fileUploadingAllowed;
    private boolean fileAppendingAllowed;
    private boolean fileDeletionAllowed;
    private boolean fileRenamingAllowed;
    private boolean fileListingAllowed;
    private boolean directoryMakingAllowed;
    private boolean directoryDeletionAllowed;
    private boolean directoriesListingAllowed;
    private boolean subDirectoriesBrowsingAllowed;

    /**
     * Formats first and then copies the flags as primitives, so later changes to the source
     * AccessPermissions do not show up in the returned object.
     */
    public static AccessPermissionsVO valueOf(AccessPermissions accessPermissions) {
        boolean flag = ViewHelper.flag;
        AccessPermissionsVO accessPermissionsVO = new AccessPermissionsVO(new AccessPermissionsFormatter()
                .format(accessPermissions));
        accessPermissionsVO.fileDownloadingAllowed = accessPermissions.isFileDownloadingAllowed();
        accessPermissionsVO.fileUploadingAllowed = accessPermissions.isFileUploadingAllowed();
        accessPermissionsVO.fileAppendingAllowed = accessPermissions.isFileAppendingAllowed();
        accessPermissionsVO.fileDeletionAllowed = accessPermissions.isFileDeletionAllowed();
        accessPermissionsVO.fileRenamingAllowed = accessPermissions.isFileRenamingAllowed();
        accessPermissionsVO.fileListingAllowed = accessPermissions.isFileListingAllowed();
        accessPermissionsVO.directoryMakingAllowed = accessPermissions.isDirectoryMakingAllowed();
        accessPermissionsVO.directoryDeletionAllowed = accessPermissions.isDirectoryDeletionAllowed();
        accessPermissionsVO.directoriesListingAllowed = accessPermissions.isDirectoriesListingAllowed();
        accessPermissionsVO.subDirectoriesBrowsingAllowed = accessPermissions.isSubdirectoriesBrowsingAllowed();
        if (AbstractEvent.breakRequested != 0) {
            ViewHelper.flag = !flag;
        }
        return accessPermissionsVO;
    }

    /**
     * Package-private, so code outside this package gets instances only through valueOf; all
     * boolean fields keep their default false here.
     */
    AccessPermissionsVO(String str) {
        Assert.isValidString(str);
        this.displayString = str;
    }

    public boolean isFileDownloadingAllowed() {
        return fileDownloadingAllowed;
    }

    public boolean isFileUploadingAllowed() {
        return fileUploadingAllowed;
    }

    public boolean isFileAppendingAllowed() {
        return fileAppendingAllowed;
    }

    public boolean isFileDeletionAllowed() {
        return fileDeletionAllowed;
    }

    public boolean isFileRenamingAllowed() {
        return fileRenamingAllowed;
    }

    public boolean isFileListingAllowed() {
        return fileListingAllowed;
    }

    public boolean isDirectoryMakingAllowed() {
        return directoryMakingAllowed;
    }

    public boolean isDirectoryDeletionAllowed() {
        return directoryDeletionAllowed;
    }

    public boolean isDirectoriesListingAllowed() {
        return directoriesListingAllowed;
    }

    public boolean isSubDirectoriesBrowsingAllowed() {
        return subDirectoriesBrowsingAllowed;
    }

    /**
     * Returns the formatter's summary rather than a field dump, so string concatenation in a view
     * shows the permissions as formatted text.
     */
    @Override
    public String toString() {
        return displayString;
    }
}
