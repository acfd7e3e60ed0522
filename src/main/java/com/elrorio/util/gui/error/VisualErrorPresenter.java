/*
 * Connects an error view to the code that asked for the error to be shown. show stores the
 * caller's listener and opens the view with this presenter as the view's listener. When the view
 * reports a close, onClose hides that view and tells the stored listener that the presenter has
 * completed. Only show sets the listener, so onClose depends on show having run first.
 */
package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;

public class VisualErrorPresenter implements ErrorPresenter, ErrorView.Listener {
 //==============================================================================================================
 //
 //	Constants 
 //
 //==============================================================================================================

 private final ErrorView view;

 //==============================================================================================================
 //
 //	Members 
 //
 //==============================================================================================================

 private ErrorPresenter.Listener listener;

 //==============================================================================================================
 //
 //	Constructors 
 //
 //==============================================================================================================

 public VisualErrorPresenter(ErrorView view) {
  Assert.notNull(view);

  this.view = view;
 }

 //==============================================================================================================
 //
 //	ErrorPresenter methods 
 //
 //==============================================================================================================

 public void show(ErrorPresenter.Listener listener) {
  Assert.notNull(listener);

  this.listener = listener;

  view.show(this);
 }

 public void onClose(ErrorView errorView) {
  errorView.hide();

  // The caller's completion handler runs only after the view has been asked to hide.
  listener.onCompleted(this);
 }
}
