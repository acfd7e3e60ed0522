/*
 * Callbacks for submit and refresh requests in the none-authentication view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.none;

public interface NoneAuthenticationListener {

    void submit();

    void refresh();
}
