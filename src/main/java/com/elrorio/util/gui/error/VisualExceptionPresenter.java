/*
 * Drives an exception view for one Throwable. show stores the caller's listener, hands the
 * throwable to the view and then opens the view with this presenter as its listener. The view
 * reports user actions back through two methods: onClose hides the view and reports completion to
 * the stored listener, and onDetails flips the details section using the view's own visibility
 * flag. Only show sets the listener, so onClose needs show to have run first.
 */
package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;

public class VisualExceptionPresenter implements ExceptionPresenter, ExceptionView.Listener {
 //==============================================================================================================
 //
 //	Constants
 //
 //==============================================================================================================

 private final ExceptionView view;

 //==============================================================================================================
 //
 //	Members 
 //
 //==============================================================================================================

 private ExceptionPresenter.Listener listener;

 //==============================================================================================================
 //
 //	Constructors 
 //
 //==============================================================================================================

 public VisualExceptionPresenter(ExceptionView view) {
  Assert.notNull(view);

  this.view = view;
 }

 //==============================================================================================================
 //
 //	ExceptionPresenter methods 
 //
 //==============================================================================================================

 public void show(ExceptionPresenter.Listener listener, Throwable throwable) {
  Assert.notNull(listener);

  this.listener = listener;

  // The throwable is set before show so the text is in place before the view opens, which matters
  // when show blocks, as a modal dialog does.
  view.setException(throwable);
  view.show(this);
 }

 public void onClose(ExceptionView exceptionView) {
  exceptionView.hide();

  listener.onCompleted(this);
 }

 public void onDetails(ExceptionView exceptionView) {
  if (exceptionView.detailsVisible()) {
   exceptionView.hideDetails();
  } else {
   exceptionView.showDetails();
  }
 }
}
