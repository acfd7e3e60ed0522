/*
 * Runs each dialog step through the pages one at a time. Every step copies pages into
 * pendingPages, removes the first page and calls it; that page's callback then removes and calls
 * the next one until the queue is empty. For two pages A and B, OK runs A.onApply and then
 * B.onApply, refills the queue, runs A.onOk and then B.onOk, and only B's settingsSaved disposes
 * the panel. Queue.remove throws NoSuchElementException on an empty queue, so start, OK and Cancel
 * each need at least one page.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Runs the client settings dialog: starts every page, then shows the dialog; on OK checks every
 * page and then saves every page before it closes the dialog; on Cancel resets every page and
 * closes it. A page that cannot save keeps the dialog open.
 */
public class SettingsController implements SettingsMenu {

    private final SettingsPanel panel;
    private final List<SettingsPage> pages;
    /**
     * Pages still to be called in the current step. It stays null until start runs, so start must
     * come before any page callback.
     */
    private Queue<SettingsPage> pendingPages;
    private GuiContext context;

    public SettingsController(SettingsPanel panel, SettingsPage... pages) {
        Parameters.assertNotNull(panel);
        this.panel = panel;
        this.pages = CollectionTools.list(pages);
    }

    public void addController(SettingsPage page) {
        Parameters.assertNotNull(page);
        pages.add(page);
    }

    public void start(GuiContext context) {
        Parameters.assertNotNull(context);
        this.context = context;
        resetQueue();
        runStart();
    }

    public void onDialogOk(SettingsPanel panel) {
        resetQueue();
        runApply();
    }

    public void onDialogCancel(SettingsPanel panel) {
        resetQueue();
        runReset();
    }

    /**
     * The page argument is not checked; each callback assumes the reporting page is the one just
     * removed from the queue.
     */
    public void panelStarted(SettingsPage page) {
        if (pendingPages.isEmpty()) {
            panel.show(this);
            return;
        }
        runStart();
    }

    public void applyRequested(SettingsPage page) {
        if (pendingPages.isEmpty()) {
            // Every page has passed validation, so the queue is refilled and saving begins again
            // from the first page.
            resetQueue();
            runOk();
            return;
        }
        runApply();
    }

    public void settingsSaved(SettingsPage page) {
        if (pendingPages.isEmpty()) {
            panel.dispose();
            return;
        }
        runOk();
    }

    public void resetRequested(SettingsPage page) {
        if (pendingPages.isEmpty()) {
            panel.dispose();
            return;
        }
        runReset();
    }

    /**
     * Does nothing, so the chain stops and the dialog stays open. The partly used queue is
     * replaced at the next OK or Cancel.
     */
    public void cancelled(SettingsPage page) {
    }

    private void resetQueue() {
        pendingPages = new LinkedList<SettingsPage>(pages);
    }

    private void runStart() {
        pendingPages.remove().start(this, context);
    }

    private void runApply() {
        pendingPages.remove().onApply();
    }

    private void runOk() {
        pendingPages.remove().onOk();
    }

    private void runReset() {
        pendingPages.remove().onReset();
    }
}
