/*
 * Shows an error as a standard modal JOptionPane error message box, taking its text and title from
 * the subclass's getMessage and getTitle. show returns only after the user dismisses the box, so
 * nothing is left open afterwards and hide does nothing. The parent may be null, in which case
 * JOptionPane uses its default frame.
 */
package com.elrorio.util.gui.error.swing;

import com.elrorio.util.gui.error.ErrorView;

import java.awt.Component;

import javax.swing.JOptionPane;

public abstract class ErrorDialog implements ErrorView {
 //==============================================================================================================
 //
 //	Constants 
 //
 //==============================================================================================================

 private final Component parent;

 //==============================================================================================================
 //
 //	Constructors 
 //
 //==============================================================================================================

 public ErrorDialog(Component parent) {
  this.parent = parent;
 }

 //==============================================================================================================
 //
 //	ErrorView methods 
 //
 //==============================================================================================================

 public void show(ErrorView.Listener listener) {
  // Both template methods are called again on each show, so the message and title can change
  // between calls.
  JOptionPane.showMessageDialog(parent, getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
 }

 public void hide() { }

 //==============================================================================================================
 //
 //	Template methods 
 //
 //==============================================================================================================

 protected abstract String getMessage();

 protected abstract String getTitle();
}
