package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;

/**
 * Lets through the entries of a directory listing that the access permissions allow to list: directories where
 * directory listing is allowed, files where file listing is allowed.
 */
public class PermissionInfoEditor implements FileInfo.Filter
{
    private final AccessPermissions permissions;

    public PermissionInfoEditor(AccessPermissions permissions)
    {
        this.permissions = permissions;
    }

    public boolean accepts(FileInfo info)
    {
        return info.getType() == 'd'
                ? permissions.isDirectoriesListingAllowed()
                : permissions.isFileListingAllowed();
    }
}
