package com.elrorio.util.gui.tools.longtask;

/**
 * 
 * <p>
 * Base interface for all the views related to long running operations. 
 * All such views should display the progress of the underlying long running task.
 * </p>
 */
public interface LongTaskView extends VisualCallable.View, ProgressListener {

}
