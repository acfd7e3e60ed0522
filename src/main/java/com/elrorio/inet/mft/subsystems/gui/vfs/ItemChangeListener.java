package com.elrorio.inet.mft.subsystems.gui.vfs;

/** Basic interface for item change listener. */
public interface ItemChangeListener {

    // ============================================================================
    //  ItemChangeListener
    // ============================================================================

    /** Triggered when item is added. */
    void onItemAdded(FileSelectionDialog source);

    /** Triggered when item is removed. */
    void onItemRemoved(FileSelectionDialog selectionDialog);

}
