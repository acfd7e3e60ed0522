package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferLimits;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Identifier;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Makes the advice of an ad-hoc transfer: one transfer object for each shared file, each with its own random id, the
 * limits that the sender chose and the address {@code <advice id>/<object id>} (a {@link ResourceId}) relative to the
 * server's base address; and the random passwords of protected transfers.
 */
final class AdviceFactory {

    private static final int ID_LENGTH = 32;

    private AdviceFactory() {
    }

    static AdHocTransferAdvice createAdvice(String domainName, Account account, Collection<VirtualFile> files,
                                            AdHocTransferDetails details) {
        String adviceId = new String(Identifier.generate(ID_LENGTH));
        List<AdHocTransferObject> objects = new ArrayList<AdHocTransferObject>();
        for (VirtualFile file : files) {
            String objectId = new String(Identifier.generate(ID_LENGTH));
            AdHocTransferLimits limits = new AdHocTransferLimits(expirationDate(details), details.getMaxDownloads(),
                    details.isDeleteAfterMaxDownloads());
            objects.add(new AdHocTransferObject(objectId, file, URI.create(adviceId + '/' + objectId), limits));
        }
        AdHocTransferAdvice advice = new AdHocTransferAdvice(adviceId, account.getLogin(), objects);
        advice.setAuthor(account.getUsername());
        advice.setSender(details.getSender());
        advice.setSubject(details.getSubject());
        advice.setMessage(details.getMessage());
        advice.setDispatchTime(System.currentTimeMillis());
        return advice;
    }

    static char[] generatePassword(TransferOptions options) {
        return Identifier.generate(options.limit);
    }

    private static Date expirationDate(AdHocTransferDetails details) {
        if (details.getExpireAfterDays() <= 0) {
            return null;
        }
        return new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(details.getExpireAfterDays()));
    }
}
