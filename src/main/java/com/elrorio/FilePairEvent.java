package com.elrorio;

import java.io.File;
import java.util.EventObject;

public class FilePairEvent extends EventObject
{

    public FilePairEvent(Object obj, File file, File file1)
    {
        super(obj);
        sourceFile = file;
        targetFile = file1;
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
