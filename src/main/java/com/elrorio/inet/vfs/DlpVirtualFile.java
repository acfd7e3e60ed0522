package com.elrorio.inet.vfs;

/**
 * A virtual file to which data loss prevention rules apply.
 */
public interface DlpVirtualFile
{
    /**
     * @return the data loss prevention rules of the resource holding the file.
     */
    DataLossPrevention getDataLossPrevention();
}
