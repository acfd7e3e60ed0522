/*
 * Event object that pairs a source file with a target file next to the event's origin; both files
 * are stored as given, with no null check.
 */
package com.elrorio;

import java.io.File;
import java.util.EventObject;

public class FilePairEvent extends EventObject
{

    public FilePairEvent(Object source, File sourceFile, File targetFile)
    {
        super(source);
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
    }

    public File getSourceFile()
    {
        return sourceFile;
    }

    public File getTargetFile()
    {
        return targetFile;
    }

    private File sourceFile;
    private File targetFile;
}
