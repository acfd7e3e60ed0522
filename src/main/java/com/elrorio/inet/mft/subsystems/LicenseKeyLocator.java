/*
 * Licence step that succeeds as soon as any configured folder holds a regular file with the key
 * file name. Otherwise it fails with a process exception whose message is that name.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.ProcessException2;
import com.elrorio.Processor;
import com.elrorio.PropertyBag;
import com.elrorio.util.Assert;

import java.io.File;

/**
 * A licence step: the licence key file must be found in one of the key folders.
 */
public class LicenseKeyLocator implements Processor {

    private final String keyFileName;
    private final String[] paths;

    public LicenseKeyLocator(String keyFileName, String[] paths) {
        Assert.notNull(keyFileName);
        this.keyFileName = keyFileName;
        Assert.notNull(paths);
        this.paths = paths;
    }

    public void process(PropertyBag license) throws ProcessException2 {
        // Folders are tried in array order, and an empty array always fails; a directory with the
        // key's name does not count, because isFile is false for it.
        for (String path : paths) {
            if (new File(path, keyFileName).isFile()) {
                return;
            }
        }
        throw new ProcessException2(keyFileName);
    }
}
