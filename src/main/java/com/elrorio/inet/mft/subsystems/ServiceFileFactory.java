/*
 * Every file method resolves a path from the base folder, the domain name and a subfolder, then
 * wraps it in a component file. That file reads and writes through a transacted source on the
 * shared resource manager, using the one codec. Descriptor and data files differ only in their
 * subfolder.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.transaction.TransactedFileSource;

import java.io.File;

import org.apache.commons.transaction.file.FileResourceManager;

/**
 * Keeps the service descriptors and configurations of each domain in files under the domain's folder:
 * {@code <base>/<domain>/<services folder>/<name>} and {@code <base>/<domain>/<configurations folder>/<name>},
 * the name formed by the file name format; written through the transacted file resource manager.
 */
public class ServiceFileFactory implements ServiceManager {

    private final File baseDirectory;
    private final String servicesDirectory;
    private final String configurationsDirectory;
    private final FileResourceManager resourceManager;
    /**
     * Raw type, so the component files built with it are unchecked for T.
     */
    private final DataCodec codec;
    private final String fileNameFormat;

    public ServiceFileFactory(File baseDirectory, String servicesDirectory, String configurationsDirectory,
                              FileResourceManager resourceManager, DataCodec codec, String fileNameFormat) {
        Assert.notNull(baseDirectory);
        this.baseDirectory = baseDirectory;
        Assert.notNull(servicesDirectory);
        this.servicesDirectory = servicesDirectory;
        Assert.notNull(configurationsDirectory);
        this.configurationsDirectory = configurationsDirectory;
        Assert.notNull(resourceManager);
        this.resourceManager = resourceManager;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(fileNameFormat);
        this.fileNameFormat = fileNameFormat;
    }

    public <T> DataFile<T> getDescriptorFile(String domainName, String storageName) throws DescriptorStorageException {
        return dataFile(file(domainName, servicesDirectory, storageName));
    }

    public <T> DataFile<T> getDataFile(String domainName, String storageName) throws DescriptorStorageException {
        return dataFile(file(domainName, configurationsDirectory, storageName));
    }

    public void deleteDescriptorFile(String domainName, String storageName) {
        // Deletes the file directly rather than through the resource manager, and the result of
        // delete is dropped.
        file(domainName, servicesDirectory, storageName).delete();
    }

    public File directoryFor(String domainName, String storageName) {
        // Unlike the file methods this applies no file name format. Example: with format "%s.xml",
        // domain d and storage web, the descriptor file is <base>/d/<services folder>/web.xml
        // while this gives <base>/d/<services folder>/web.
        return new File(new File(new File(baseDirectory, domainName), servicesDirectory), storageName);
    }

    private File file(String domainName, String directory, String storageName) {
        // String.format puts the storage name into the format's placeholder.
        return new File(new File(new File(baseDirectory, domainName), directory), String.format(fileNameFormat, storageName));
    }

    private <T> DataFile<T> dataFile(File file) throws DescriptorStorageException {
        try {
            // Any failure building the transacted source is rethrown as a descriptor storage
            // exception.
            return new ComponentFile<T>(new TransactedFileSource(file.getPath(), resourceManager), codec);
        } catch (Exception e) {
            throw new DescriptorStorageException(e);
        }
    }
}
