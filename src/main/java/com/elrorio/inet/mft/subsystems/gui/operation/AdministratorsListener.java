/*
 * Reports how a SetAdministratorsTask ended: cancellation, or completion with a Set of
 * Administrator entries.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Administrator;
import java.util.Set;

public interface AdministratorsListener {

    void cancelled(SetAdministratorsTask task);
    void completed(SetAdministratorsTask task, Set<Administrator> set);
}
