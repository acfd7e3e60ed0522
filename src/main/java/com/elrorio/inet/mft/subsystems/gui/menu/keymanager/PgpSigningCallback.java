package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

interface PgpSigningCallback {

    void onSigned(KeySigningController sender, String keyName, PGPPublicKeyRing signedKeyRing);

    void onCancelled(KeySigningController sender);

}
