/*
 * Abstracts where manager connections are kept: reading the whole set, replacing it, and fetching
 * one by name, with storage failures raised as RepositoryException.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

import java.util.Set;

public interface ManagerConnectionStore {

    Set<ManagerConnection> getConnections() throws RepositoryException;

    void saveConnections(Set<ManagerConnection> value) throws RepositoryException;

    ManagerConnection getConnectionByName(String name) throws ConnectionNotFoundException, RepositoryException;
}
