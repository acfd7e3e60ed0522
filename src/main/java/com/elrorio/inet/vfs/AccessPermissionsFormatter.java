package com.elrorio.inet.vfs;

/**
 * Writes access permissions as ten characters, one for each permission in the order of
 * {@link AccessPermissionsParser#LETTERS}: the letter where the permission is granted, <code>-</code> where not.
 */
public class AccessPermissionsFormatter
{
    public String format(AccessPermissions permissions)
    {
        boolean[] flags = {
                permissions.isFileDownloadingAllowed(),
                permissions.isFileUploadingAllowed(),
                permissions.isFileDeletionAllowed(),
                permissions.isFileAppendingAllowed(),
                permissions.isFileListingAllowed(),
                permissions.isFileRenamingAllowed(),
                permissions.isDirectoriesListingAllowed(),
                permissions.isDirectoryMakingAllowed(),
                permissions.isDirectoryDeletionAllowed(),
                permissions.isSubdirectoriesBrowsingAllowed()
        };
        StringBuilder builder = new StringBuilder(flags.length);
        for (int i = 0; i < flags.length; i++) {
            builder.append(flags[i] ? AccessPermissionsParser.LETTERS.charAt(i) : '-');
        }
        return builder.toString();
    }
}
