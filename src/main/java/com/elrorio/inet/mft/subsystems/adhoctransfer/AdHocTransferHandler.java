/*
 * Declares the ad-hoc transfer operations. Shares come from transfer details, and a shared object
 * is fetched by its resource id and password. Transfers selected by a predicate can be renewed to
 * a date or revoked, and one can be cancelled by its numeric id. Two callbacks report a file read
 * or written with a position. Each method acts within an operation context or on a given advice.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.Date;

/**
 * Shares files of an account with others (ad-hoc transfers) and serves the shared files.
 */
public interface AdHocTransferHandler {

    void share(OperationContext operationContext, AdHocTransferDetails details) throws ManagerException, PermissionException;

    /**
     * resourceId names one shared file within an advice; the password arrives as a char array, not
     * a String.
     */
    AdHocTransferObject download(OperationContext operationContext, String resourceId, char[] password) throws ManagerException;

    Collection<VirtualFile> getSharedFiles(OperationContext operationContext, AdHocTransferDetails details) throws ManagerException, PermissionException;

    /**
     * Only the transfer objects accepted by the predicate are meant to change; date is the new
     * limit.
     */
    void renew(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate, Date date, AdHocTransferDetails details) throws ManagerException, PermissionException;

    void revoke(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate) throws ManagerException;

    void cancel(OperationContext operationContext, long transferId) throws AdHocTransferException;

    void onFileRetrieved(OperationContext operationContext, String resourceId, VirtualFile file, long pointer);

    void onFileUploaded(OperationContext operationContext, String resourceId, VirtualFile file, long pointer);
}
