/*
 * Moves domain-administration settings between a DomainAdministration value and a
 * DomainUserOptionsPanel. load resets the view, copies in any existing settings and registers this
 * controller as the view's listener. buildAdministration reads the current view state back into a
 * new value. As a FileSelectionListener it lets the text button open a directory chooser and
 * writes the chosen path into the view. load must come before emptyTextDetected, since only load
 * sets the callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class DomainAdministrationController implements PanelListener, FileSelectionListener {

    private final DomainUserOptionsPanel view;
    private final FileSelector fileSelector;
    private DomainAdministrationListener callback;

    /**
     * Convenience factory whose FileSelector places its chooser over the given parent.
     */
    public static DomainAdministrationController create(final Component parent, final DomainUserOptionsPanel view) {
        return new DomainAdministrationController(view, new FileSelector(parent));
    }

    public DomainAdministrationController(final DomainUserOptionsPanel view, final FileSelector fileSelector) {
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(fileSelector);
        this.fileSelector = fileSelector;
    }

    public void load(final DomainAdministrationListener callback, final DomainAdministration administration) {
        Parameters.assertNotNull(callback);
        this.callback = callback;

        // Resetting first means a null administration leaves no values from an earlier load.
        view.reset();

        // A null administration means none is configured, so the view stays as reset and the
        // master checkbox is not set.
        if (administration != null) {
            view.setMasterCheckBoxSelected(true);
            view.setDependentCheckBoxSelected(administration.isManageNonOwned());
            view.setLimit(administration.getMaxOwnedCount());
            view.setOption1Selected(administration.isAllowGroupAssignment());
            view.setOption2Selected(administration.isAllowResourceMapping());
            view.setText(administration.getRestrictDir());
            view.setOption3Selected(administration.isShareQuotas());
            view.setOption4Selected(administration.isAllowSetPhoneAuth());
            view.setOption5Selected(administration.isAllowUrlBranding());
            view.setRange(administration.getMaxUrlBrandings());
            view.setOption6Selected(administration.isAllowDropZone());
            view.setCount(administration.getMaxDropZones());
            view.setOption7Selected(administration.isAllowManagePublicContact());
            view.setOption8Selected(administration.isAllowSystemPgpKeyAssignment());
        }
        view.setListener(this);
    }

    public void reset() {
        view.reset();
    }

    /**
     * Reports a confirm to the callback stored by load, passing this controller.
     */
    public void emptyTextDetected() {
        callback.onConfirm(this);
    }

    /**
     * A cancelled directory choice changes nothing, so the text field keeps its previous value.
     */
    public void onCancel() {
    }

    /**
     * The chooser calls back onFileChosen or onCancel on this controller.
     */
    public void textButtonPressed() {
        fileSelector.chooseFile(this);
    }

    public void onTextChanged(String text) {
        view.setText(text);
    }

    public void onFileChosen(String filename) {
        view.setText(filename);
    }

    /**
     * Gives null whenever the master checkbox is unchecked, whatever the other fields hold.
     * Otherwise the view's limit, range and count are the values load fills from getMaxOwnedCount,
     * getMaxUrlBrandings and getMaxDropZones, and the text is the one filled from getRestrictDir.
     */
    public DomainAdministration buildAdministration() {
        return view.isMasterCheckBoxSelected()
                ? ((new DomainAdministration(view.getLimit(),
                view.isDependentCheckBoxSelected(),
                view.isOption1Selected(),
                view.isOption2Selected(),
                view.getText(),
                view.isOption3Selected(),
                view.isOption4Selected(),
                view.isOption5Selected(),
                view.getRange(),
                view.isOption6Selected(),
                view.getCount(),
                view.isOption7Selected(),
                view.isOption8Selected())))
                : null;
    }
}
