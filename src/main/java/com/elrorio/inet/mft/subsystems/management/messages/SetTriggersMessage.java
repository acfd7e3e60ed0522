/*
 * Carries a domain name and a list of Trigger objects to a Handler, dispatched through accept into
 * Handler.handle together with the connection. The constructor and setters check values with
 * Parameters.assertNotNull, whereas the no-argument constructor leaves both fields null until set.
 * The list is kept by reference and getTriggers returns that same list, so later changes by the
 * caller show up in the message. toString renders part 0, the domain name and a quote, part 1,
 * then the list's own string form and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Parameters;

import java.util.List;

public class SetTriggersMessage implements Message<SetTriggersMessage.Handler> {

    private String domainName;
    private List<Trigger> triggers;
    private static final String[] TO_STRING_PARTS = {decode(unmask("")),
            decode(unmask(""))};

    public SetTriggersMessage(String domainName, List<Trigger> triggers) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(triggers);
        this.triggers = triggers;
    }

    public SetTriggersMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<Trigger> triggers) {
        Parameters.assertNotNull(triggers);
        this.triggers = triggers;
    }

    public String toString() {
        return TO_STRING_PARTS[0] + domainName + '\'' +
                TO_STRING_PARTS[1] + triggers +
                '}';
    }

    // First step of restoring a masked string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input ends up XORed with 0x7c (124) here and then 31 in decode, a
            // net 99; longer inputs skip this step.
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Slots repeat every five characters, for example index 12 gives 12 % 5 = 2 and key
            // 77.
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetTriggersMessage message, ManagementConnection connection);
    }
}
