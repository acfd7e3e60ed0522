/*
 * Receives the outcome of a deletion: either the confirmed Form, or a cancellation that carries no
 * data.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;

public interface DeleteListener {

    void deleteConfirmed(Form form);

    void deleteCancelled();
}
