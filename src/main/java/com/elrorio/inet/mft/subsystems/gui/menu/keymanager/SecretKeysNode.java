package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * The node of KeyManagerPanel's tree under which the PGP secret keys stand.
 */
class SecretKeysNode extends KeysNode {

    SecretKeysNode(KeyManagerPanel owner, IntOperand operand) {
        super(owner, "secretKeys");
    }
}
