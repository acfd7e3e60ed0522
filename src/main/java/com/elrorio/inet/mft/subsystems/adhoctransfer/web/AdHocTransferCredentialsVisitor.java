package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocTransferCredentialsVisitor extends AdHocTransferEventHandler {

       public void visit(AdHocTransferCredentialsRequest event);
}
