package com.elrorio;

import java.io.File;

/**
 * A file was renamed: the source file and the target file.
 */
public class FileRenamedEvent extends FilePairEvent {

    public FileRenamedEvent(Object source, File sourceFile, File targetFile) {
        super(source, sourceFile, targetFile);
    }
}
