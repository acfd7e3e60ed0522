/*
 * Turns an Add button click into TimeoutPanel.onAdd, which asks the presenter to populate its
 * view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeoutAddListener implements ActionListener {

    /**
     * Panel whose onAdd is called on each click.
     */
    final TimeoutPanel owner;

    TimeoutAddListener(TimeoutPanel owner) {

        this.owner = owner;

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        owner.onAdd();

    }

}
