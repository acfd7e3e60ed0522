/*
 * Single callback that receives the ReverseProxyTypeDialog being confirmed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

public interface ProxyTypeListener {

    void onConfirm(ReverseProxyTypeDialog dialog);
}
