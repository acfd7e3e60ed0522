/*
 * Workflow action that asks the domain to run one directory monitor, chosen by name. The name is
 * set through setDirectoryMonitorName, execute posts a RunDirectoryMonitorRequest carrying it, and
 * then a result message is built from that same name.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.RunDirectoryMonitorRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;

public class RunDirectoryMonitorAction extends AbstractAction {

  private static final String DESCRIPTION = decodeString(toXorChars(""));
  /**
   * The action's property list has the monitor entry, typed with the nested DirectoryMonitorField,
   * followed by the error-message and logging descriptors inherited from AbstractAction.
   */
  private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryMonitorField(), true, false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
  };
  private String directoryMonitorName;
  private static final String[] lookupStrings = new String[]{
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))
  };

  public RunDirectoryMonitorAction() {
    super(lookupStrings[1]);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setDirectoryMonitorName(String directoryMonitorName) {
    this.directoryMonitorName = directoryMonitorName;
  }

  @Override
  protected void execute() throws Exception {
    // The request is posted before the message is set, so if the post throws, execute ends early
    // and resultMessage is left as it was.
    domain.post(new RunDirectoryMonitorRequest(directoryMonitorName));
    setResultMessage();
  }

  private void setResultMessage() {
    resultMessage = String.format(lookupStrings[0], directoryMonitorName);
  }

  /**
   * This empty subclass of FieldType serves only as the field type for the monitor descriptor.
   */
  public static class DirectoryMonitorField extends FieldType {
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 51;
    }
    return chars;
  }

  /**
   * Each char is XORed with a key picked by its index modulo 5, so positions 0, 5 and 10 share one
   * key, and the result is interned.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0
          ? 40
          : 1 == i % 5 ? 41 : 2 == i % 5 ? 122 : 3 == i % 5 ? 73 : 51));
    }
    return new String(chars).intern();
  }

}
