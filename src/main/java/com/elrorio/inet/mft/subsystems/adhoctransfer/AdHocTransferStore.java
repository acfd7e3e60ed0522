/*
 * Stores advices one per file in a directory, each named by prefix, advice id and suffix and
 * encoded with the given codec. Lookups build the file name from the id, listing filters the
 * directory by prefix and suffix, and saving creates the directory on demand. All public methods
 * synchronize on the store instance, so reads and writes through one store do not interleave.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.subsystems.PrefixFileFilter;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.Assert;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps each ad-hoc transfer (advice) of a domain in a file {@code <prefix><advice id><suffix>} of the domain's
 * ad-hoc transfer folder (under the domain's storage of the HTTP service).
 */
public class AdHocTransferStore implements AdHocTransferRepository {

    private final String prefix;
    private final File directory;
    private final String suffix;
    private final DataCodec<AdHocTransferAdvice> codec;

    public AdHocTransferStore(ServiceManager store, String domainName, String storageName, String prefix, File directory,
                              String suffix, DataCodec<AdHocTransferAdvice> codec) {
        Assert.notNull(prefix);
        this.prefix = prefix;
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(suffix);
        this.suffix = suffix;
        Assert.notNull(codec);
        this.codec = codec;
    }

    public synchronized AdHocTransferAdvice getAdvice(String id) throws IOException {
        File file = fileFor(id);
        // An id with no file, or whose name is a directory, yields null rather than an exception.
        return file.isFile() ? read(file) : null;
    }

    public synchronized Collection<AdHocTransferAdvice> getAdvices() throws IOException {
        Collection<AdHocTransferAdvice> advices = new ArrayList<AdHocTransferAdvice>();
        // listFiles gives null when the directory is missing or unreadable, which leaves the
        // collection empty.
        File[] files = directory.listFiles(new PrefixFileFilter(prefix, suffix));
        if (files != null) {
            for (File file : files) {
                // A single unreadable file makes the whole listing fail with its IOException.
                advices.add(read(file));
            }
        }
        return advices;
    }

    public synchronized void saveAdvice(AdHocTransferAdvice advice) throws IOException {
        // isDirectory runs first, so an existing folder skips mkdirs. A false mkdirs means
        // creation failed, and the exception message is the path.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException(directory.getPath());
        }
        new ComponentFile<AdHocTransferAdvice>(new FileSource(fileFor(advice.getId())), codec).write(advice);
    }

    private AdHocTransferAdvice read(File file) throws IOException {
        return new ComponentFile<AdHocTransferAdvice>(new FileSource(file), codec).read();
    }

    private File fileFor(String id) {
        // For example, prefix adv-, id x1 and suffix .xml give the file adv-x1.xml in the
        // directory.
        return new File(directory, prefix + id + suffix);
    }
}
