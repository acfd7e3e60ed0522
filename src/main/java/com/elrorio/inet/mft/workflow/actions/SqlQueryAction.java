package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Action, that executes SQL query. Assumes query returns int.
 */
public class SqlQueryAction extends AbstractAction
{
	private static final String DESCRIPTION;

	private static final PropertyDescriptor[] DESCRIPTORS;

	private String jdbcUrl;
	private String userName;
	private String password;
	private String query;
	private int affectedRows;

	private static final String[] STRINGS;

	static
	{
		String[] strings = new String[4];
		DESCRIPTION = decode(toChars(""));
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		STRINGS = strings;
		DESCRIPTORS = new PropertyDescriptor[]{
				new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
				new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
				new PropertyDescriptor(decode(toChars("")), new PasswordField(), true, false),
				new PropertyDescriptor(decode(toChars("")), new MemoField(), true, false),
				TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
				LOG_ACTION_DESCRIPTOR
		};
	}

	/**
	 * Creates new SqlQueryAction.
	 */
	public SqlQueryAction()
	{
		super(STRINGS[3]);
	}

	/**
	 * Returns SqlQueryAction property descriptors.
	 *
	 * @return SqlQueryAction property descriptors.
	 */
	@Override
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
	 * Sets jdbc URL.
	 *
	 * @param jdbcUrl jdbc URL to set.
	 */
	public void setJdbcUrl(String jdbcUrl)
	{
		Assert.isValidString(jdbcUrl);
		this.jdbcUrl = jdbcUrl;
	}

	/**
	 * Sets user name.
	 *
	 * @param username user name.
	 */
	public void setUsername(String username)
	{
		Assert.isValidString(username);
		this.userName = username;
	}

	/**
	 * Sets password.
	 *
	 * @param password password.
	 */
	public void setPassword(String password)
	{
		Assert.isValidString(password);
		this.password = password;
	}

	/**
	 * Sets query string.
	 *
	 * @param query query string.
	 */
	public void setQuery(String query)
	{
		Assert.isValidString(query);
		this.query = query;
	}

	/**
	 * Executes an SQL statement.
	 *
	 * @throws Exception exception in error.
	 */
	@Override
	protected void execute() throws Exception
	{
		executeSQL();
		setResultMessage();
	}

	/**
	 * Does the SQL job.
	 *
	 * @throws Exception exception in case of error.
	 */
	protected void executeSQL() throws Exception
	{
		Connection conn = DriverManager.getConnection(jdbcUrl, userName, password);
		conn.setAutoCommit(false);

		Statement stmt = null;
		try
		{
			stmt = conn.createStatement();
			affectedRows = stmt.executeUpdate(query);
			conn.commit();
		}
		catch (Exception e)
		{
			conn.rollback();
			throw e;
		}
		finally
		{
			DBTools.close(stmt);
			DBTools.close(conn);
		}
	}

	/**
	 * Sets action result message.
	 */
	protected void setResultMessage()
	{
		String rows = affectedRows + ((affectedRows > 1) ? STRINGS[0] : STRINGS[2]);
		resultMessage = String.format(STRINGS[1], rows);
	}

	/**
	 * Prepares an encoded string constant for decoding.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 2;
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
					key = 18;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 2;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
