/*
 * Workflow action that shares up to five files through the ad hoc transfer subsystem and sends the
 * notice through EmailAdHocSender. execute first checks that a PassiveRequest is accepted, then
 * sendMessage runs its steps in a fixed order. It builds an operation context for the login
 * account, gives it a virtual file system made from that account's groups, builds the transfer
 * details from the properties, creates an AdHocTransferManager and calls share. Each step reads
 * fields set by the steps before it, so they cannot be reordered.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.PassiveRequest;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferHandler;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferManager;
import com.elrorio.inet.mft.subsystems.adhoctransfer.EmailAdHocSender;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.MemoField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdHocEmailFileTransferAction
  extends AbstractAction
{
  /**
   * Returned by getDescription, while the constructor passes stringTable[3] to the superclass
   * instead.
   */
  protected static final String DESCRIPTION;
  /**
   * Passed to StringTools.split to turn the to property into the recipient array.
   */
  protected static final String EMAIL_ADDRESS_SEPARATOR = "";
  /**
   * Holds fourteen descriptors of this action, followed by the inherited trigger-error-message and
   * log-action descriptors.
   */
  protected static final PropertyDescriptor[] DESCRIPTORS;

  protected String login;
  protected String to;
  protected String from;
  protected String subject;
  protected String message;
  protected String protocol;
  protected String file1;
  protected String file2;
  protected String file3;
  protected String file4;
  protected String file5;
  /**
   * Zero until setExpires is called; setExpires accepts only values above zero.
   */
  protected int expires;
  /**
   * Starts at -1 from the constructor and is passed to the details unchanged.
   */
  protected int maxDownloads;
  protected boolean deleteAfterMaxDownloads;

  /**
   * These three fields are written by the sendMessage steps and read by the steps after them; each
   * execute call replaces them.
   */
  protected OperationContext operationContext;
  protected AdHocTransferDetails details;
  protected AdHocTransferHandler transferService;

  /**
   * stringTable is assigned here even though it is declared at the end of the class; assigning to
   * a field by its simple name before its declaration is allowed. The table is complete before the
   * constructor reads index 3.
   */
  static
  {
    String[] strings = new String[5];
    char[] queueXorChars = toXorChars("");
    DESCRIPTION = decodeString(queueXorChars);
    char[] queueXorChars1 = toXorChars("");
    strings[0] = decodeString(queueXorChars1);
    char[] queueXorChars2 = toXorChars("");
    strings[1] = decodeString(queueXorChars2);
    char[] queueXorChars3 = toXorChars("");
    strings[2] = decodeString(queueXorChars3);
    char[] queueXorChars4 = toXorChars("");
    strings[3] = decodeString(queueXorChars4);
    char[] queueXorChars5 = toXorChars("");
    strings[4] = decodeString(queueXorChars5);
    stringTable = strings;
    DESCRIPTORS = new PropertyDescriptor[]{
      new PropertyDescriptor(decodeString(toXorChars("")),
        new StringField(),
        true,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new StringField(),
        true,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new StringField(),
        true,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new StringField(),
        true,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new MemoField(),
        false,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new ChoiceField(new String[]{decodeString(toXorChars("")),
          decodeString(toXorChars(""))}),
        true,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new StringField(),
        true,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new StringField(),
        false,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new StringField(),
        false,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new StringField(),
        false,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new StringField(),
        false,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        new IntegerField(5, 1, 365, 1),
        true,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new IntegerField(5, 1, Integer.MAX_VALUE, 1),
        false,
        false),
      new PropertyDescriptor(decodeString(toXorChars("")),
        new BooleanField(),
        false,
        false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
    };
  }

  /**
   * Sets maxDownloads to -1; the other numeric fields start at zero.
   */
  public AdHocEmailFileTransferAction()
  {
    super(stringTable[3]);

    this.maxDownloads = -1;
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    return DESCRIPTORS;
  }

  public String getDescription()
  {
    return DESCRIPTION;
  }

  public void setLogin(String login)
  {
    // login, to, from, subject and protocol are checked with Assert.isValidString, while message
    // and the file fields accept any value.
    Assert.isValidString(login);
    this.login = login;
  }

  public void setTo(String to)
  {
    Assert.isValidString(to);

    this.to = to;
  }

  public void setFrom(String from)
  {
    Assert.isValidString(from);
    this.from = from;
  }

  public void setSubject(String subject)
  {
    Assert.isValidString(subject);
    this.subject = subject;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public void setProtocol(String protocol)
  {
    Assert.isValidString(protocol);
    this.protocol = protocol;
  }

  public void setFile1(String file1)
  {
    this.file1 = file1;
  }

  public void setFile2(String file2)
  {
    this.file2 = file2;
  }

  public void setFile3(String file3)
  {
    this.file3 = file3;
  }

  public void setFile4(String file4)
  {
    this.file4 = file4;
  }

  public void setFile5(String file5)
  {
    this.file5 = file5;
  }

  public void setExpires(int expires)
  {
    // Values of zero or below fail the assertion with the index 2 message, so 1 is the smallest
    // accepted value.
    Assert.greater(expires, 0L, stringTable[2]);
    this.expires = expires;
  }

  public void setMaxDownloads(int maxDownloads)
  {
    this.maxDownloads = maxDownloads;
  }

  public void setDeleteAfterMaxDownloads(boolean deleteAfterMaxDownloads)
  {
    this.deleteAfterMaxDownloads = deleteAfterMaxDownloads;
  }

  @Override
  protected void execute()
    throws Exception
  {
    assertOperationAllowed();

    sendMessage();

    setResultMessage();
  }

  /**
   * Any failure of the PassiveRequest is replaced by a new Exception carrying only the index 4
   * message; the original exception is not attached as its cause.
   */
  protected void assertOperationAllowed()
    throws Exception
  {
    try
    {
      domain.getEnclosedContext().post(new PassiveRequest());
    }
    catch (Exception e)
    {
      throw new Exception(stringTable[4]);
    }
  }

  protected void sendMessage()
    throws Exception
  {
    initOperationContext();

    initFileSystem();

    initDetails();

    initTransferService();

    makeTransfer();
  }

  protected void setResultMessage()
  {
    resultMessage = stringTable[1];
  }

  /**
   * Both transport addresses use an empty host and port 0. The account looked up for login is
   * assigned before initialize is called. Both secure flags follow isProtocolSecured.
   */
  private void initOperationContext()
    throws Exception
  {
    operationContext =
      operationService
        .createOperationContext(new TransportAddress("", 0),
          new TransportAddress("", 0));

    //retrieve opcontext user
    operationContext.user = domain.post(new AccountRequest(login)).getAccount();
    operationContext.initialize();
    operationContext.secure = isProtocolSecured();
    operationContext.secureData = operationContext.secure;
  }

  /**
   * Needs operationContext.user from initOperationContext. Group names that findGroup resolves to
   * null are skipped, so an account whose groups are all unknown gets an empty group list. The
   * context is activated only after its file system is set.
   */
  protected void initFileSystem()
    throws Exception
  {
    Collection<Group> groups = new ArrayList<Group>();

    for (String groupname : operationContext.user.getGroups())
    {
      Group group = findGroup(groupname);
      if (group != null)
      {
        groups.add(group);
      }
    }

    VirtualFileSystemFactory fileSystemFactory = new DefaultVirtualFileSystemFactory(domain);
    operationContext.fileSystem = fileSystemFactory.createFileSystem(operationContext.user, "", groups, "");
    operationContext.activate();
  }

  /**
   * The secure flag is recomputed from protocol, so it matches the flags set on the operation
   * context. The recipients come from splitting to on EMAIL_ADDRESS_SEPARATOR.
   */
  protected void initDetails()
  {
    details = new AdHocTransferDetails();

    details.setFiles(getFiles());
    details.setSender(from);
    details.setRecipients(StringTools.split(to, EMAIL_ADDRESS_SEPARATOR, false));
    details.setSubject(subject);
    details.setMessage(message);
    details.setExpireAfterDays(expires);
    details.setSecure(isProtocolSecured());
    details.setMaxDownloads(maxDownloads);
    details.setDeleteAfterMaxDownloads(deleteAfterMaxDownloads);
  }

  /**
   * Creates a new manager on every execute.
   */
  protected void initTransferService()
  {
    transferService =
      new AdHocTransferManager(domain,
        operationService,
        new EmailAdHocSender(domain));
  }

  protected void makeTransfer()
    throws Exception
  {
    transferService.share(operationContext, details);
  }

  protected Group findGroup(String name)
    throws Exception
  {
    return domain.post(new GroupRequest(name)).getGroup();
  }

  /**
   * Keeps the order file1 to file5 and drops entries that are not valid strings. For example, with
   * only file1 and file3 set, the result is {file1, file3}.
   */
  protected String[] getFiles()
  {
    String[] allFiles = {file1, file2, file3, file4, file5};
    List<String> files = CollectionTools.newList();
    for (String file : allFiles)
    {
      if (StringTools.isValidString(file))
      {
        files.add(file);
      }
    }

    return files.toArray(new String[files.size()]);
  }

  /**
   * Case-insensitive comparison with stringTable[0]; a null protocol gives false.
   */
  private boolean isProtocolSecured()
  {
    return stringTable[0].equalsIgnoreCase(protocol);
  }


  /**
   * Only a one-character input has its first character XORed with this class's fixed value; longer
   * inputs are returned as they are.
   */
  private static char[] toXorChars(final String source)
  {
    final char[] chars = source.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 48;
    }
    return chars;
  }


  /**
   * Overwrites the array in place, XORing each character with the key chosen by its index modulo
   * 5, then interns the result.
   */
  private static String decodeString(char[] ciphertext)
  {
    for (int i = 0; i < ciphertext.length; ++i)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 31;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 83;
          break;
        case 3:
          key = 49;
          break;
        default:
          key = 48;
          break;
      }
      ciphertext[i] = (char) (ciphertext[i] ^ key);
    }
    return new String(ciphertext).intern();
  }

  /**
   * Assigned in the static block at the top of the class; index 3 is the constructor's
   * description, and indexes 0, 1, 2 and 4 are used by isProtocolSecured, setResultMessage,
   * setExpires and assertOperationAllowed.
   */
  private static final String[] stringTable;
}
