package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

/**
 * A key pair as it is exported to a file: the pair with its certificates, the alias it has in the
 * server's keystore, and the password that protects the file.
 */
class KeyPairEntry {

    final KeyPairRecord keyPairRecord;
    final String alias;
    final String password;

    KeyPairEntry(KeyPairRecord keyPairRecord, String alias, String password) {
        this.keyPairRecord = keyPairRecord;
        this.alias = alias;
        this.password = password;
    }
}
