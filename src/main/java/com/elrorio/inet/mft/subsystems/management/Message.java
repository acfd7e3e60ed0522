/*
 * Visitor-style message: accept dispatches itself to a handler of type H, together with the
 * connection it arrived on.
 */
package com.elrorio.inet.mft.subsystems.management;

public interface Message<H extends Message.HandlerBase> {

    void accept(H handler, ManagementConnection connection);

    interface HandlerBase {

    }

}
