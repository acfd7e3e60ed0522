package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

/**
 * Action, that prints custom message into System.out.
 */
public class SystemOutAction extends AbstractAction
{
	private static final String DESCRIPTION;

	private static final PropertyDescriptor[] DESCRIPTORS;

	private String message;

	private static final String[] STRINGS;

	static
	{
		String[] strings = new String[2];
		DESCRIPTION = decode(toChars(""));
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		STRINGS = strings;
		DESCRIPTORS = new PropertyDescriptor[]{
				new PropertyDescriptor(decode(toChars("")), new MemoField(), true, false),
				TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
				LOG_ACTION_DESCRIPTOR
		};
	}

	/**
	 * Creates new SystemOutAction.
	 */
	public SystemOutAction()
	{
		super(STRINGS[0]);
	}

    /**
     * Returns SystemOutAction property descriptors.
     *
	 * @return SystemOutAction property descriptors.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    /**
     * Returns description of this class.
     *
     * @return description.
     */
    public String getDescription()
    {
        return DESCRIPTION;
    }

	/**
	 * Sets message.
	 *
	 * @param message passed message.
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * Prints passed message into System.out.
	 *
	 * @throws Exception exception in error.
	 */
	@Override
	protected void execute() throws Exception
    {
	    printMessage();
		setResultMessage();
    }

	/**
	 * Prints message into System.out.
	 */
	private void printMessage()
	{
		System.out.println(message);
	}

	/**
	 * Sets result message.
	 */
	private void setResultMessage()
	{
		resultMessage = String.format(STRINGS[1], message);
	}

	/**
	 * Prepares an encoded string constant for decoding.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x4a;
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
			switch (i % 5)
			{
				case 0:
					key = 73;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
