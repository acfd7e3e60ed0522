/*
 * Checked exception that wraps the cause of a failed rule-store write or delete.
 */
package com.elrorio.inet.mft.subsystems;

public class DlpRuleStoreException extends Exception {

    public DlpRuleStoreException(Throwable cause) {
        super(cause);
    }
}
