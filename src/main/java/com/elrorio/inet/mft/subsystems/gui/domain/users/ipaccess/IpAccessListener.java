/*
 * Callback for IP mask list actions. editMask, moveUp and moveDown take a table row index, while
 * deleteMask takes only the mask.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import com.elrorio.inet.mft.MaskIPAccessVerifier;

public interface IpAccessListener {

    void clearAll();

    void deleteMask(MaskIPAccessVerifier.IPMask mask);

    void editMask(MaskIPAccessVerifier.IPMask mask, int row);

    void moveUp(int row);

    void moveDown(int row);
}
