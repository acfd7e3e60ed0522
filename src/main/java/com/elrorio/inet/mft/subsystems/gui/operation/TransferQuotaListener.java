/*
 * Reports a FetchAccountQuotaTask's end: cancelled, or completed with an AccountTransferQuota.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;

public interface TransferQuotaListener {

    void cancelled(FetchAccountQuotaTask task);
    void completed(FetchAccountQuotaTask task, AccountTransferQuota accountTransferQuota);
}
