/*
 * Reuses EmailAdHocSender's production of advice text, but overrides postMail so the text is
 * written into an in-memory StringWriter; each postMail call appends to the same buffer.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.subsystems.adhoctransfer.EmailAdHocSender;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

class AdviceTextCollector extends EmailAdHocSender {

    Writer buffer;

    AdviceTextCollector(EventContext eventContext) {
        super(eventContext);
        this.buffer = new StringWriter();
    }

    @Override
    protected void postMail(AdHocTransferAdvice advice, String text) throws IOException {
        // Writes append, so after several posts the buffer holds all the texts one after another,
        // with no separator added here.
        buffer.write(text);
        buffer.flush();
    }
}
