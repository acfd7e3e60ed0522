/*
 * Describes a view that shows a caption with details text and reports close and details clicks to
 * a Listener, which then drives the view back.
 */
package com.elrorio.util.gui.windows.exception;

/**
 *
 * Component to show any custom exception dialog.
 */
public interface ExceptionView {

    void setVisible(Listener listener, String caption, String message);

    void setUnvisible();

    boolean detailsVisible();
    
    void showDetails();
    
    void hideDetails();
    
    interface Listener {
        public void onClose(ExceptionView dlg);
        public void onDetails(ExceptionView dlg);
    }
}
