/*
 * Stores the whole administrator set as one value of a DataFile, reading it back on each call.
 * Every method is synchronized on this object, and every failure of the file is wrapped in
 * OperationException.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.AdministratorRepository;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the administrators of the management service in a data file.
 */
public class AdministratorFile implements AdministratorRepository {

    private final DataFile<Set<Administrator>> file;

    public AdministratorFile(DataFile<Set<Administrator>> file) {
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized Set<Administrator> getAdministrators() throws AdministratorRepository.OperationException {
        try {
            // When the file may not be read, for example before anything has been written, an
            // empty set stands in for it, so a fresh installation has no administrators.
            return file.readAllowed() ? file.read() : new HashSet<Administrator>();
        } catch (Exception e) {
            throw new AdministratorRepository.OperationException(e);
        }
    }

    public synchronized void setAdministrators(Set<Administrator> administrators) throws AdministratorRepository.OperationException {
        try {
            file.write(administrators);
        } catch (Exception e) {
            throw new AdministratorRepository.OperationException(e);
        }
    }

    /**
     * Rereads the file on each call; this reentrant call to the synchronized getAdministrators is
     * allowed because Java monitors are reentrant. The first administrator in the set's iteration
     * order that accepts the pair is returned, and no match throws AdministratorNotFoundException.
     */
    public synchronized Administrator findAdministrator(String username, String password) throws AdministratorNotFoundException, AdministratorRepository.OperationException {
        for (Administrator administrator : getAdministrators()) {
            if (administrator.accepts(username, password)) {
                return administrator;
            }
        }
        throw new AdministratorNotFoundException();
    }
}
