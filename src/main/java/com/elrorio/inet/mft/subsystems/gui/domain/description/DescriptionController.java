/*
 * Edits one domain's description text. open copies the domain name and description from the
 * descriptor into this controller, puts the text in the panel, registers as the panel's listener
 * and tells the view listener it is open. save hands the panel's current text to the description
 * task. A successful task makes that text the new baseline, which onCancel restores. close empties
 * the panel and drops the manager and name, so open must run before save.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.description;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainDescriptionTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TaskOutcomeListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class DescriptionController implements DomainView, DescriptionListener, TaskOutcomeListener {
    
    private final DescriptionPanel panel;
    private final DomainDescriptionTask operation;
    private Manager manager;
    private String name;
    /**
     * Last text known to be stored. onCancel writes it back into the panel, and only a successful
     * task replaces it.
     */
    private String description;

    public static DescriptionController create(Component owner, DescriptionPanel panel) {
        return new DescriptionController(panel, DomainDescriptionTask.create(owner));
    }
    
    public DescriptionController(DescriptionPanel panel, DomainDescriptionTask operation) {
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(operation);
        this.operation = operation;
    }

    /**
     * Only the manager is asserted non-null; descriptor and listener are used directly. The panel
     * is filled before the listener is attached and the view listener is notified.
     */
    public void open(DomainViewListener listener, Manager manager, GuiContext guiContext, DomainContext context, DomainDescriptor descriptor, DomainStatistics statistics, DomainLists lists) {
        boolean flag = DescriptionPanel.flag;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        this.name = descriptor.getName();
        this.description = descriptor.getDescription();
        this.panel.setDescription(description);
        this.panel.setListener(this);
        listener.onViewOpened(this);
        if (AbstractEvent.counter != 0) {
            DescriptionPanel.flag = !flag;
        }
    }

    /**
     * After this, save would launch the task with a null manager and name until open runs again.
     */
    public void close() {
        this.panel.clear();
        this.manager = null;
        this.name = null;
        this.description = null;
    }

    /**
     * The description view shows no statistics, so updates and refreshes have nothing to redraw.
     */
    public void update(DomainStatistics statistics) {}

    public void refresh() {}

    public void save(DescriptionPanel source) {
        // The text is read from the panel at the moment of the press; the domain name is the one
        // captured by open.
        this.operation.launch(this, manager, name, panel.getDescription());
    }

    public void onCancel(DescriptionPanel source) {
        // Discards unsaved edits by restoring the baseline, not by reloading from the manager.
        panel.setDescription(description);
    }

    public void onSucceeded(DomainDescriptionTask source) {
        // Re-reads the panel instead of reusing the launched text, so anything typed while the
        // task ran also becomes the baseline.
        description = panel.getDescription();
    }

    /**
     * The baseline stays as it was, so a later cancel still reverts to the last stored text.
     */
    public void onFailed(DomainDescriptionTask source) {}
}
