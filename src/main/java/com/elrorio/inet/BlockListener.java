package com.elrorio.inet;

/**
 * Block listener interface.
 *
 */
public interface BlockListener extends Listener {
    /**
     * Called when data block received.
     * @param b block data
     */
    void onBlock(RangeMessage b);
}
