/*
 * Callbacks save and onCancel, each receiving the DescriptionPanel that raised it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.description;

public interface DescriptionListener {

    void save(DescriptionPanel panel);

    void onCancel(DescriptionPanel panel);
}
