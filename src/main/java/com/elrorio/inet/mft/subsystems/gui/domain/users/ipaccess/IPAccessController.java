/*
 * Coordinates an IpAccessPanel with the add and edit dialogs and a message dialog, and keeps the
 * working list of IP masks. load() fills the list from a verifier, pushes it to the panel and
 * registers the controller for panel events. Edits, deletions and moves change the list, and
 * refresh() hands it back to the panel. getVerifier() turns the current list into an access
 * verifier. The masks field is null after clear() until the next load, and editIndex links
 * editMask to the later updateMask and validateEditMask calls.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class IPAccessController implements IpAccessListener, AddMaskListener, EditMaskListener, IpMaskHandler {

    /**
     * Both dialogs are built with the same parent and clipboard controller.
     */
    public static IPAccessController create(Component parent, ClipboardMenuController controller, IpAccessPanel panel) {
        return new IPAccessController(panel,
                                      new AddMaskDialog(parent, controller),
                                      new EditMaskDialog(parent, controller),
                                      new IpAccessMessages(parent));
    }

    private final IpAccessPanel owner;

    private final AddMaskDialog addDialog;
    private final EditMaskDialog editDialog;
    private final IpAccessMessages messageDialog;

    /**
     * Null before load and after clear; its order is the row order given to the panel and to
     * MaskIPAccessVerifier.
     */
    private List<MaskIPAccessVerifier.IPMask> masks;
    /**
     * Row recorded by editMask and read by validateEditMask and updateMask while the edit dialog
     * is open.
     */
    private int editIndex;

    public IPAccessController(IpAccessPanel panel, AddMaskDialog addDialog, EditMaskDialog editDialog, IpAccessMessages messages) {
        Parameters.assertNotNull(panel);
        this.owner = panel;

        Parameters.assertNotNull(addDialog);
        this.addDialog = addDialog;

        Parameters.assertNotNull(editDialog);
        this.editDialog = editDialog;

        Parameters.assertNotNull(messages);
        this.messageDialog = messages;
    }

    /**
     * The masks are loaded before refresh, and the controller is registered as the panel's
     * listener only after the list is in place.
     */
    public void load(IPAccessVerifier verifier) {
        loadMasks(verifier);
        owner.clearMasks();
        refresh();
        owner.setListener(this);
    }

    public void clear() {
        owner.clearMasks();
        masks = null;
    }

    public IPAccessVerifier getVerifier() {
        // An empty list gives a NullVerifier instead of a MaskIPAccessVerifier with no masks; load
        // must have run first, or masks is null.
        return masks.isEmpty() ? new IPAccessVerifier.NullVerifier() : new MaskIPAccessVerifier(masks);
    }

    /**
     * Resets the add dialog and shows it; because the dialog is modal, this returns only after
     * addMask or cancelAdd has closed it.
     */
    public void clearAll() {
        addDialog.clear();
        addDialog.show(this);
    }

    /**
     * The row is stored before show, because the modal show blocks and updateMask runs while it is
     * still open.
     */
    public void editMask(MaskIPAccessVerifier.IPMask mask, int row) {
        editIndex = row;
        editDialog.setMask(mask.getMask());
        editDialog.setReason(mask.getReason());
        editDialog.setAllowed(mask.isAllowed());
        editDialog.show(this);
    }

    /**
     * Only asks for confirmation; the mask is removed in confirmed, when the message dialog calls
     * back.
     */
    public void deleteMask(MaskIPAccessVerifier.IPMask mask) {
        messageDialog.confirmRemoval(this, mask);
    }

    /**
     * Swaps the entry with the one above it; for example, row 2 exchanges entries 1 and 2. Row
     * must be at least 1, or get(-1) throws IndexOutOfBoundsException.
     */
    public void moveUp(int row) {
        MaskIPAccessVerifier.IPMask current = masks.get(row);
        MaskIPAccessVerifier.IPMask above = masks.get(row - 1);
        masks.set(row, above);
        masks.set(row - 1, current);
        refresh();
    }

    /**
     * Swaps with the entry below it; row + 1 must be less than the list size.
     */
    public void moveDown(int row) {
        MaskIPAccessVerifier.IPMask current = masks.get(row);
        MaskIPAccessVerifier.IPMask below = masks.get(row + 1);
        masks.set(row, below);
        masks.set(row + 1, current);
        refresh();
    }

    /**
     * Error and decline callbacks from the message dialog need no change to the list.
     */
    public void errorReported() {
    }

    public void declined() {
    }

    /*
      ---------------------------------------------------------------------------------------------------------------
        AddMaskListener interface
      ---------------------------------------------------------------------------------------------------------------
    */
    public void addMask(AddMaskDialog dialog) {
        try {
            // Validation runs before close, so invalid input leaves the add dialog open and the
            // error is shown over it.
            validateNewMask();
            addDialog.close();
            MaskIPAccessVerifier.WildcardIPMask mask;
            mask = new MaskIPAccessVerifier.WildcardIPMask(addDialog.getMask(), addDialog.getReason(), addDialog.isAllowed());
            // New masks are appended to the end of the list.
            masks.add(mask);
            refresh();
        } catch (EmptyMaskException e) {
            messageDialog.reportError(this);
        } catch (DuplicateMaskException e) {
            // The duplicate error names the offending mask text.
            messageDialog.reportNamedError(this, addDialog.getMask());
        }


    }

    public void cancelAdd(AddMaskDialog dialog) {
        addDialog.close();

    }

    /*
      ---------------------------------------------------------------------------------------------------------------
        EditMaskListener interface
      ---------------------------------------------------------------------------------------------------------------
    */
    public void updateMask(EditMaskDialog dialog) {
        try {
            // As with adding, the edit dialog closes only after validation passes.
            validateEditMask();
            editDialog.close();
            MaskIPAccessVerifier.WildcardIPMask mask;
            mask = new MaskIPAccessVerifier.WildcardIPMask(editDialog.getMask(), editDialog.getReason(), editDialog.isAllowed());
            // Replaces the entry at its original position, so the row order is kept.
            masks.set(editIndex, mask);
            refresh();
        } catch (EmptyMaskException e) {
            messageDialog.reportError(this);
        } catch (DuplicateMaskException e) {
            messageDialog.reportNamedError(this, editDialog.getMask());
        }
    }

    public void cancelEdit(EditMaskDialog dialog) {
        editDialog.close();
    }

    public void confirmed(MaskIPAccessVerifier.IPMask mask) {
        // List.remove(Object) removes the first element that equals the given mask.
        masks.remove(mask);
        refresh();
    }

    /*
      ---------------------------------------------------------------------------------------------------------------
        private methods
      ---------------------------------------------------------------------------------------------------------------
    */
    private void loadMasks(IPAccessVerifier verifier) {
        // Any other verifier, including null since instanceof is false for it, starts with an
        // empty LinkedList.
        if (verifier instanceof MaskIPAccessVerifier) {
            masks = ((MaskIPAccessVerifier) verifier).getAllowedMasks();
        } else {
            masks = new LinkedList<MaskIPAccessVerifier.IPMask>();
        }
    }

    private void refresh() {
        owner.setMasks(masks);
    }

    private void validateNewMask() throws EmptyMaskException, DuplicateMaskException {
        String mask = addDialog.getMask();
        // Only zero length is rejected, so a mask made of spaces passes.
        if (mask.length() == 0) throw new EmptyMaskException();
        // The comparison is exact and case-sensitive; for example, adding "10.*" when "10.*" is
        // already in the list throws a DuplicateMaskException.
        for (int count = 0, length = masks.size(); count < length; count++) {
            if (masks.get(count).getMask().equals(mask)) {
                throw new DuplicateMaskException();
            }
        }
    }

    private void validateEditMask() throws EmptyMaskException, DuplicateMaskException {
        String mask = editDialog.getMask();
        if (mask.length() == 0) throw new EmptyMaskException();
        for (int count = 0, length = masks.size(); count < length; count++) {
            // The edited row is skipped, so saving an unchanged mask passes; for example, with
            // ["a", "b"] and editIndex 1, "b" passes but "a" fails.
            if (masks.get(count).getMask().equals(mask) && count != editIndex) {
                throw new DuplicateMaskException();
            }
        }
    }

}
