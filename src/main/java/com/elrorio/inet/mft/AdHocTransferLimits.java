package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferException;
import com.elrorio.util.SuppressObfuscation;

import java.util.Date;

/**
 * Persistable class that represents transfer limits such as expiration date and maximum download count.
 */
@SuppressObfuscation
public class AdHocTransferLimits {

    public class TransferDeniedException extends AdHocTransferException {

        public TransferDeniedException(String message) {
            super(message);
        }
    }

    private long expirationTime;
    private int maxDownloads;
    private boolean deleteAfterMaxDownloads;

    /**
     * Constructor.
     */
    public AdHocTransferLimits() {
        setMaxDownloads(-1);
        setExpirationDate(null);
    }

    /**
     * Constructor.
     *
     * @param expirationDate expiration date.
     * @param maxDownloads max download count.
     * @param deleteAfterMaxDownloads flag: whether to remove shared object after max download count was reached.
     */
    public AdHocTransferLimits(Date expirationDate, int maxDownloads, boolean deleteAfterMaxDownloads) {
        setExpirationDate(expirationDate);
        setMaxDownloads(maxDownloads);
        setDeleteAfterMaxDownloads(deleteAfterMaxDownloads);
    }

    /**
     * Copy constructor.
     *
     * @param limits source instance.
     */
    public AdHocTransferLimits(AdHocTransferLimits limits) {
        this(new Date(limits.expirationTime), limits.maxDownloads, limits.deleteAfterMaxDownloads);
    }

    /**
     * Gets expiration date of transfered file.
     *
     * @return expiration date.
     */
    public Date getExpirationDate() {
        return (expirationTime != -1) ? new Date(expirationTime) : null;
    }

    /**
     * Sets expiration date of transfered file.
     *
     * @param expirationDate expiration date.
     */
    public void setExpirationDate(Date expirationDate) {
        this.expirationTime = (expirationDate != null) ? expirationDate.getTime() : -1;
    }

    /**
     * Gets maximum download count.
     *
     * @return maximum download count.
     */
    public int getMaxDownloads() {
        return maxDownloads;
    }

    /**
     * Sets maximum download count.
     *
     * @param maxDownloads maximum download count.
     */
    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    /**
     * Gets flag: whether to remove shared object after max download count was reached.
     *
     * @return flag.
     */
    public boolean isDeleteAfterMaxDownloads() {
        return deleteAfterMaxDownloads;
    }

    /**
     * Sets flag: whether to remove shared object after max download count was reached.
     *
     * @param deleteAfterMaxDownloads flag.
     */
    public void setDeleteAfterMaxDownloads(boolean deleteAfterMaxDownloads) {
        this.deleteAfterMaxDownloads = deleteAfterMaxDownloads;
    }
}
