/*
 * Callback told of a confirmed mask, a declined entry, or an error having been reported.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import com.elrorio.inet.mft.MaskIPAccessVerifier;

public interface IpMaskHandler {

    void confirmed(MaskIPAccessVerifier.IPMask mask);

    void declined();

    void errorReported();
}
