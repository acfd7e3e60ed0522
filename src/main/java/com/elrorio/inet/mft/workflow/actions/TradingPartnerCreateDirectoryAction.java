/*
 * Creates a directory on a trading partner's remote side through the client inherited from
 * AbstractTradingPartnerAction. execute calls init, which only runs initClient, then
 * createRemoteDirectory, which connects, asks the client to make the directory recursively and
 * always calls cleanup. Finally it builds a result message from the directory path. The
 * remoteDirectory value comes from its setter, which asserts a valid string.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class TradingPartnerCreateDirectoryAction extends AbstractTradingPartnerAction
{
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    /**
     * If setRemoteDirectory is never called, this stays null and is passed to makeDirRecursive as
     * is.
     */
    protected String remoteDirectory;

    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[2];
        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        STRINGS = strings;
        // One static array is returned to every instance by getPropertyDescriptors, so changing an
        // element affects all actions of this type.
        DESCRIPTORS = new PropertyDescriptor[]{
                PARTNER_DESCRIPTOR,
                new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public TradingPartnerCreateDirectoryAction()
    {
        super(STRINGS[0]);
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory)
    {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    @Override
    protected void execute() throws Exception
    {
        // init must come first: connect and makeDirRecursive use the client that initClient sets
        // up.
        init();
        createRemoteDirectory();
        setResultMessage();
    }

    protected void init() throws Exception
    {
        initClient();
    }

    protected void createRemoteDirectory() throws Exception
    {
        try
        {
            // connect sits inside the try block, so cleanup still runs when the connection itself
            // fails.
            connect();
            client.makeDirRecursive(remoteDirectory);
        }
        finally
        {
            // After cleanup, any exception keeps propagating out of execute, so setResultMessage
            // is reached only on success.
            cleanup();
        }
    }

    protected void setResultMessage()
    {
        resultMessage = String.format(STRINGS[1], remoteDirectory);
    }

    /**
     * Prepares an encoded string constant for decoding.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 7;
        }
        return chars;
    }

    /**
     * Decodes an encoded string constant with a repeating XOR key.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // As in the other actions, the key repeats every five chars; for example, index 4 uses
            // the default case, key 7.
            switch (i % 5)
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
