/*
 * Keeps the set of manager connections in a DataFile and turns any failure of reading or writing
 * into a RepositoryException. Nothing is cached, so every call, including each name lookup, reads
 * the whole set from the file again.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataFile;

import java.util.Set;

public class ManagerConnectionFile implements ManagerConnectionStore {

    private DataFile<Set<ManagerConnection>> file;

    public ManagerConnectionFile(DataFile<Set<ManagerConnection>> file) {
        // The file is required up front, so later reads and writes never check it for null.
        Parameters.assertNotNull(file);
        this.file = file;
    }

    @Override
    public Set<ManagerConnection> getConnections() throws RepositoryException {
        try {
            return file.read();
        } catch (Exception e) {
            throw new RepositoryException(e);
        }
    }

    @Override
    public void saveConnections(Set<ManagerConnection> value) throws RepositoryException {
        try {
            file.write(value);
        } catch (Exception e) {
            throw new RepositoryException(e);
        }
    }

    @Override
    public ManagerConnection getConnectionByName(String name) throws ConnectionNotFoundException, RepositoryException {
        // A linear scan over a fresh read, where the first connection whose name equals the
        // argument wins. A null argument never matches, because equals is called on the stored
        // name.
        for (ManagerConnection i : getConnections()) {
            if (i.getName().equals(name)) {
                return i;
            }
        }
        // Reached when the set is empty or nothing matches, so callers must catch this instead of
        // testing for null.
        throw new ConnectionNotFoundException();
    }
}
