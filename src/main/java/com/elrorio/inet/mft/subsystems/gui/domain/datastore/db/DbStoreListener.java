/*
 * Three parameterless requests: testConnection, refresh and save.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.db;

public interface DbStoreListener {

    void testConnection();

    void refresh();

    void save();
}
