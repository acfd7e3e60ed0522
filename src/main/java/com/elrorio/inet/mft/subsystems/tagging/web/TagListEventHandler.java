/*
 * Callback through which a TagLookupMsg is delivered to the handler bound for it.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.event.EventHandler;

public interface TagListEventHandler extends EventHandler {

    void handleTagList(TagLookupMsg msg);

}
