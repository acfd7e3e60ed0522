package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * The node of KeyManagerPanel's tree under which the PGP public keys stand.
 */
class PublicKeysNode extends KeysNode {

    PublicKeysNode(KeyManagerPanel owner, IntOperand operand) {
        super(owner, "publicKeys");
    }
}
