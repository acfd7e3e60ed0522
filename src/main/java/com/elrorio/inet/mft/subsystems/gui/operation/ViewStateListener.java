/*
 * Reports a ValidateAccountPasswordTask's end as cancelled or successful, with no value.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ViewStateListener {

    void onCancel(ValidateAccountPasswordTask task);
    void onSuccess(ValidateAccountPasswordTask task);
}
