/*
 * Checks each kind of ad-hoc transfer request and records problems as error keys in that request's
 * result; it never throws or stops the request. Requests that build transfer details go through
 * checkDetails. The others test only their own list, their password or the email-transfer
 * permission from the view helper.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.Assert;

/**
 * Checks a posted ad-hoc transfer form and puts what is wrong into the request's result.
 */
class TransferResponseVisitor {

    private static final String NO_FILES = "adhoc.error.noFiles";
    private static final String NO_RECIPIENTS = "adhoc.error.noRecipients";
    private static final String BAD_RECIPIENT = "adhoc.error.badRecipient";
    private static final String NO_PASSWORD = "adhoc.error.noPassword";
    private static final String NOT_ALLOWED = "adhoc.error.notAllowed";

    private final ViewHelper helper;

    TransferResponseVisitor(ViewHelper helper) {
        Assert.notNull(helper);
        this.helper = helper;
    }

    void visit(AdHocTransferDetailsRequest request) {
        checkDetails(request.buildDetails(), request.getResult());
    }

    void visit(AdHocTransferCommand command) {
        checkDetails(command.buildDetails(), command.getResult());
    }

    void visit(AdHocTransferCredentialsRequest request) {
        // Only the length counts, so any non-empty password passes this check.
        if (request.getPasswordChars().length == 0) {
            request.getResult().setErrorKey(NO_PASSWORD);
        }
    }

    void visit(AdHocTransferDownloadsRequest request) {
        String[] files = request.getFiles();
        // Null and empty selections both map to NO_FILES.
        if (files == null || files.length == 0) {
            request.getResult().setErrorKey(NO_FILES);
        }
    }

    void visit(AdHocTransferIdsRequest request) {
        String[] ids = request.getIds();
        // A selection of ids reports the same NO_FILES key as a selection of files.
        if (ids == null || ids.length == 0) {
            request.getResult().setErrorKey(NO_FILES);
        }
    }

    void visit(AdHocTransferNamesRequest request) {
        String[] names = request.getNames();
        if (names == null || names.length == 0) {
            request.getResult().setErrorKey(NO_FILES);
        }
    }

    void visit(AdHocTransferInfoRequest request) {
        if (!helper.isEmailTransferAllowed()) {
            request.getResult().setErrorKey(NOT_ALLOWED);
        }
    }

    void visit(AdHocTransferBaseRequest request) {
        if (!helper.isEmailTransferAllowed()) {
            request.getResult().setErrorKey(NOT_ALLOWED);
        }
    }

    private void checkDetails(AdHocTransferDetails details, ResponseResult result) {
        if (!helper.isEmailTransferAllowed()) {
            // Without permission no other check runs, so the result holds only NOT_ALLOWED.
            result.setErrorKey(NOT_ALLOWED);
            return;
        }
        // The remaining checks do not return early, so one form can call setErrorKey several
        // times: files, then recipients, then password.
        if (details.getFiles() == null || details.getFiles().length == 0) {
            result.setErrorKey(NO_FILES);
        }
        String[] recipients = details.getRecipients();
        if (recipients == null || recipients.length == 0) {
            result.setErrorKey(NO_RECIPIENTS);
        } else {
            for (String recipient : recipients) {
                // Rejected when '@' is missing or first, or when it ends the address: a@b passes,
                // while @b, ab and a@ fail. A bad recipient is passed along with the key.
                if (recipient.indexOf('@') <= 0 || recipient.endsWith("@")) {
                    result.setErrorKey(BAD_RECIPIENT, recipient);
                }
            }
        }
        // A password is required only when the helper demands one from the user and the sender
        // neither typed one nor asked for a generated one.
        if (helper.isRequestPasswordFromUser() && details.getPassword().length == 0 && !details.isGenerateRandomPassword()) {
            result.setErrorKey(NO_PASSWORD);
        }
    }
}
