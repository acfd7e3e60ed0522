/*
 * Keeps a working list of virtual file descriptors in step with a VirtualFileListPanel, and routes
 * list events to a wizard, an editor and a delete confirmer. bind must run before any list
 * operation, because it stores the domain context and lists, builds the working list from the
 * given files, registers this object as the panel's controller and shows the files. Each change
 * (adding, replacing, removing or swapping neighbours) alters the working list and then pushes the
 * whole list back to the panel. The wizard, editor and confirmer report back through the listener
 * interfaces this class implements.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

public class DescriptorListController implements FileEventHandler, WizardCallback, DescriptorChangeListener, DescriptorRemovalListener {

    private final VirtualFileListPanel model;
    private final VirtualFileDescriptorWizard menuBuilder;
    private final FileDescriptorEditor editController;
    private final DeleteConfirmer removeConfirmer;

    private DomainContext owner;
    private DomainLists source;
    private List<VirtualFileDescriptor> descriptors;

    /**
     * Builds the wizard, editor and confirmer against the same parent component, and the first two
     * against the same clipboard menu.
     */
    public static DescriptorListController create(Component parent, ClipboardMenuController clipboardMenu, VirtualFileListPanel model) {
        return new DescriptorListController(model, VirtualFileDescriptorWizard.create(parent, clipboardMenu), FileDescriptorEditor.create(parent, clipboardMenu), new DeleteConfirmer(parent));
    }

    public DescriptorListController(VirtualFileListPanel model, VirtualFileDescriptorWizard menuBuilder, FileDescriptorEditor editController, DeleteConfirmer removeConfirmer) {
        Parameters.assertNotNull(model);
        this.model = model;
        Parameters.assertNotNull(menuBuilder);
        this.menuBuilder = menuBuilder;
        Parameters.assertNotNull(editController);
        this.editController = editController;
        Parameters.assertNotNull(removeConfirmer);
        this.removeConfirmer = removeConfirmer;
    }

    public void bind(DomainContext owner, DomainLists source, VirtualFileDescriptor... files) {
        Parameters.assertNotNull(owner);
        this.owner = owner;
        Parameters.assertNotNull(source);
        this.source = source;
        this.descriptors = CollectionTools.list(files);
        model.setController(this);
        model.setFiles(descriptors);
    }

    /**
     * Clears the panel and drops the context and list; the list operations then need a new bind,
     * because descriptors is null.
     */
    public void unbind() {
        model.clear();
        owner = null;
        source = null;
        descriptors = null;
    }

    /**
     * Swaps the descriptor at index with the one before it, then redraws the panel. The index must
     * lie from 1 to size-1; for example, index 2 in [a,b,c] gives [a,c,b].
     */
    public void deleteAt(int index) {
        VirtualFileDescriptor file = descriptors.get(index);
        VirtualFileDescriptor file2 = descriptors.get(index-1);
        descriptors.set(index, file2);
        descriptors.set(index-1, file);
        model.setFiles(descriptors);
    }

    /**
     * Swaps the descriptor at index with the one after it. The index must lie from 0 to size-2;
     * for example, index 0 in [a,b,c] gives [b,a,c].
     */
    public void moveAt(int index) {
        VirtualFileDescriptor file = descriptors.get(index);
        VirtualFileDescriptor file2 = descriptors.get(index+1);
        descriptors.set(index, file2);
        descriptors.set(index+1, file);
        model.setFiles(descriptors);
    }

    /**
     * Opens the wizard with this controller as its callback; a new descriptor comes back through
     * added.
     */
    public void refresh() {
        menuBuilder.initialize(this, owner, source, descriptors);
    }

    /**
     * Hands the chosen descriptor to the editor; its results come back through replaced or
     * cleared.
     */
    public void selectFile(VirtualFileDescriptor descriptor) {
        editController.initialize(this, owner, source, descriptor);
    }

    /**
     * Runs the delete confirmation, which then calls removed or cancelled on this controller.
     */
    public void openFile(VirtualFileDescriptor descriptor) {
        removeConfirmer.confirmDelete(this, descriptor);
    }

    public void added(VirtualFileDescriptorWizard builder, VirtualFileDescriptor newDescritpor) {
        descriptors.add(newDescritpor);
        model.setFiles(descriptors);
    }

    public void opened(VirtualFileDescriptorWizard builder) {
    }

    public void replaced(FileDescriptorEditor source, VirtualFileDescriptor oldDescritpor, VirtualFileDescriptor newDescritpor) {
        // indexOf uses equals and returns the first match. If the old descriptor is not in the
        // list it returns -1, and set then throws IndexOutOfBoundsException.
        int index = descriptors.indexOf(oldDescritpor);
        descriptors.set(index, newDescritpor);
        model.setFiles(descriptors);
    }

    public void cleared(FileDescriptorEditor source) {

    }

    public void removed(VirtualFileDescriptor oldDescriptor) {
        // remove(Object) drops only the first equal descriptor; if none matches the list is
        // unchanged, but the panel is still refreshed.
        descriptors.remove(oldDescriptor);
        model.setFiles(descriptors);
    }

    public void cancelled() {
    }

    public VirtualFileDescriptor[] getDescriptors() {
        // Returns a new array, so a caller that changes the array leaves the working list
        // unchanged.
        return descriptors.toArray(new VirtualFileDescriptor[descriptors.size()]);
    }
}
