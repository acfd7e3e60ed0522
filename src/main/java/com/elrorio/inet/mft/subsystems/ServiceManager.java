package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.io.DataFile;

import java.io.File;

/**
 * Gives the subsystems the files in which they keep, per domain, their service descriptors and configurations.
 */
public interface ServiceManager {

    <T> DataFile<T> getDescriptorFile(String domainName, String storageName) throws DescriptorStorageException;

    <T> DataFile<T> getDataFile(String domainName, String storageName) throws DescriptorStorageException;

    void deleteDescriptorFile(String domainName, String storageName);

    File directoryFor(String domainName, String storageName);
}
