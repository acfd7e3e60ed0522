/*
 * Request visitor; AdHocTransferCommand.accept calls visit(this).
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface TransferRequestVisitor extends AdHocTransferEventHandler {

    void visit(AdHocTransferCommand request);

}
