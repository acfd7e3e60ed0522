package com.elrorio;

import java.io.File;

/**
 * A file was copied: the source file and the target file.
 */
public class FileCopiedEvent extends FilePairEvent {

    public FileCopiedEvent(Object source, File sourceFile, File targetFile) {
        super(source, sourceFile, targetFile);
    }
}
