/*
 * Supplies the account templates for the service and defaults to one template built from decoded
 * labels. createDefaultTemplate joins four labels, three of them passed through
 * RegexFunctions.wrap, into the third argument of a single VirtualLocalFileDescriptor. That
 * descriptor gets new AccessPermissions and a PgpEncryption built from a new PgpFileKeyProvider.
 * The template is then enabled, with email file transfer and password changing allowed. toString
 * prints labels[5] followed by the template array.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class AccountTemplateServiceDescriptor implements ServiceDescriptor {


    /**
     * This must stay above DEFAULT_TEMPLATE. Static fields are initialized top to bottom, and
     * createDefaultTemplate reads these entries, so moving the array below would leave it null at
     * that point.
     */
    private static final String[] labels = {
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars("")),
      decodeString(toXoredChars(""))
    };

    /**
     * Built once at class load. The no-arg constructor calls createDefaultTemplate again rather
     * than reusing this, so each such instance gets its own template object.
     */
    public static final AccountTemplate DEFAULT_TEMPLATE = createDefaultTemplate();

    private static AccountTemplate createDefaultTemplate() {
        final StringBuilder builder = new StringBuilder();

        // Labels are appended in the order 0, 4, 2, 3, and only labels[4] is appended without
        // wrap.
        builder.append(RegexFunctions.wrap(labels[0])).
                append(labels[4]).
                append(RegexFunctions.wrap(labels[2])).
                append(RegexFunctions.wrap(labels[3]));

        final AccountTemplate template = new AccountTemplate(labels[1],
                                                       new VirtualFileDescriptor[]{
                                                         new VirtualLocalFileDescriptor("", new AccessPermissions(), builder.toString(), true, new PgpEncryption(new PgpFileKeyProvider(), false))
                                                       });
        template.setEnabled(true);
        template.setEmailFileTransferAllowed(true);
        template.setPasswordChangingAllowed(true);

        return template;
    }

    private AccountTemplate[] templates;

    public AccountTemplateServiceDescriptor(AccountTemplate[] templates) {
        setTemplates(templates);
    }

    public AccountTemplateServiceDescriptor() {
        this(new AccountTemplate[]{createDefaultTemplate()});
    }

    public AccountTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(AccountTemplate[] templates) {
        // A null array is rejected. The array is stored as passed, not copied, so later changes
        // the caller makes to it show through getTemplates.
        Assert.notNull(templates);
        this.templates = templates;
    }

    @Override
    public String toString() {
        return labels[5] +
                ArrayTools.toString(templates) +
                '}';
    }

    private static char[] toXoredChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 100;
        return chars;

    }

    // XORs each char with a repeating five-value key
    private static String decodeString(final char[] stringChars) {
        int length = stringChars.length;
        for (int i = 0; length > i; i++) {
            int c;
            // Index 3 gives 3 % 5 = 3, so that char is XORed with 74. Index 4 falls to the default
            // branch and uses 100.
            switch (i % 5) {
                case 0:
                    c = 39;
                    break;
                case 1:
                    c = 48;
                    break;
                case 2:
                    c = 19;
                    break;
                case 3:
                    c = 74;
                    break;
                default:
                    c = 100;
                    break;
            }
            stringChars[i] ^= c;
        }
        return new String(stringChars).intern();
    }

}
