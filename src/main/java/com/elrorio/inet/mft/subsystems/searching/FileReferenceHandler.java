/*
 * Callback that FileReference.accept calls to map a directory and file name to a File.
 */
package com.elrorio.inet.mft.subsystems.searching;

import java.io.File;

public interface FileReferenceHandler extends FileHandlerBase
{
    File resolve(FileReference fileReference) throws Exception;
}
