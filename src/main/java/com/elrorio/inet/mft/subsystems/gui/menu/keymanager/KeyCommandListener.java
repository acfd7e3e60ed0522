/*
 * Two KeyManagerPresenter callbacks: one delivers a user id and a Bouncy Castle secret key ring,
 * the other nothing else.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface KeyCommandListener {

    void onExportedSecretKeyRing(KeyManagerPresenter presenter, String userId, PGPSecretKeyRing keyRing);
    void onExportCancelled(KeyManagerPresenter presenter);
}
