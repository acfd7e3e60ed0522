/*
 * Callback interface told about the controller when a key pair record and string are chosen, or
 * when dismissed.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairListener2 {

    void onKeyPairSelected(KeyPairGenerationController controller, String param, KeyPairRecord keyPairRecord);

    void onDismiss(KeyPairGenerationController controller);
}
