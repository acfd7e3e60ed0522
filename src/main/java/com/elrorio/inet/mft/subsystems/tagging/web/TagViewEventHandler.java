/*
 * Callback through which a TagNameMsg is delivered to the handler bound for it.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.event.EventHandler;

public interface TagViewEventHandler extends EventHandler {

    void handleTagView(TagNameMsg msg);

}
