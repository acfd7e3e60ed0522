/*
 * Workflow action that runs an external program and fails unless its exit code matches a
 * configured pattern. Setters store the program path, the argument string, the success pattern and
 * optional files for standard output and standard error. execute builds the command list, starts
 * the process, starts daemon copy threads into those files, waits for the exit code, checks it and
 * then sets the result message. commandElements, process and processResult hold the state of the
 * current run and are replaced on each execute.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jetty.util.QuotedStringTokenizer;

public class RunProcessAction extends AbstractAction {

  private static final String DESCRIPTION = decodeString(toXorChars(""));
  private static final String DEFAULT_RETURN_VALUE = "";
  /**
   * The first five entries are a file, two string fields and two more file fields, with the
   * success pattern's default going to the third entry; the shared descriptors from AbstractAction
   * come last.
   */
  private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), false, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new StringField(DEFAULT_RETURN_VALUE), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR

  };
  private String program;
  private String arguments;
  /**
   * This is used as a regular expression against the exit code's text, not compared as a number.
   */
  private String successReturnValue = DEFAULT_RETURN_VALUE;
  private String outputStream;
  private String errorStream;

  /**
   * A fresh LinkedList is created on each run, so arguments from an earlier run never carry over.
   */
  private List<String> commandElements;
  private Process process;
  private String processResult;

  private static final String[] lookupStrings = new String[]{
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))
  };

  public RunProcessAction() {
    super(lookupStrings[1]);
  }


  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setProgram(String program) {
    Assert.notNull(program);
    this.program = program;
  }

  public void setArguments(String arguments) {
    this.arguments = arguments;
  }

  public void setSuccessReturnValue(String successReturnValue) {
    Assert.isValidString(successReturnValue);
    this.successReturnValue = successReturnValue;
  }

  public void setErrorStream(String errorStream) {
    this.errorStream = errorStream;
  }

  public void setOutputStream(String outputStream) {
    this.outputStream = outputStream;
  }

  public void setInputStream(String inputStream) {
    outputStream = inputStream;
  }

  @Override
  public void execute() throws Exception {
    runProcess();
    setupResultMessage();
  }

  /**
   * The order matters: the copy threads must start before waitFor so the child's output is drained
   * while it runs, and assertSuccess needs processResult, which waitForResult sets.
   */
  private void runProcess() throws Exception {
    initCommandElements();
    startProcess();
    pipeProcessOutputStream();
    pipeProcessErrorStream();
    waitForResult();
    assertSuccess();
  }

  private void initCommandElements() {
    commandElements = CollectionTools.newLinkedList();
    commandElements.add(program);
    addArguments();
  }

  /**
   * Missing or blank arguments leave the command as the program alone.
   */
  private void addArguments() {
    if (!StringTools.isValidString(arguments)) return;
    // The tokenizer splits on spaces, keeps quoted spans together and returns their quotes. For
    // example, -f "my file.txt" gives -f and "my file.txt".
    StringTokenizer st = new QuotedStringTokenizer(arguments, " ", false, true);
    while (st.hasMoreTokens()) {
      String tok = st.nextToken();
      // The surrounding quotes are removed here, so "my file.txt" reaches the process as my
      // file.txt.
      if (tok.charAt(0) == '"' && tok.charAt(tok.length() - 1) == '"') {
        tok = tok.substring(1, tok.length() - 1);
      }
      // Tokens that are blank after trimming, such as "" or " ", are dropped rather than passed as
      // empty arguments.
      if (tok.trim().length() > 0) {
        commandElements.add(tok);
      }
    }
  }

  private void startProcess() throws Exception {
    ProcessBuilder pb = new ProcessBuilder(commandElements);
    process = pb.start();
    // The child's standard input is closed at once, so a program that reads input sees end of
    // stream instead of waiting.
    IOTools.close(process.getOutputStream());
  }

  private void pipeProcessOutputStream() throws Exception {
    if (StringTools.isValidString(outputStream)) {
      // FileOutputStream truncates an existing file, so each run replaces the previous output.
      OutputStream o = new FileOutputStream(new File(outputStream));
      new StreamPipe(process.getInputStream(), o).start();
    }
  }

  private void pipeProcessErrorStream() throws Exception {
    if (StringTools.isValidString(errorStream)) {
      OutputStream e = new FileOutputStream(new File(errorStream));
      new StreamPipe(process.getErrorStream(), e).start();
    }
  }

  private void waitForResult() throws InterruptedException {
    // waitFor blocks until the process exits, and the code becomes decimal text, for example exit
    // code 2 becomes "2".
    processResult = String.valueOf(process.waitFor());
  }

  private void assertSuccess() throws Exception {
    // The whole text must match the pattern. With pattern 0|1, exit codes 0 and 1 pass, but 10
    // fails and throws with the program and the code in the message.
    if (!processResult.matches(successReturnValue)) {
      throw new Exception(String.format(lookupStrings[2], program, processResult));
    }
  }

  private void setupResultMessage() {
    resultMessage = String.format(lookupStrings[0], program);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 116;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0
          ? 34
          : 1 == i % 5 ? 31 : 2 == i % 5 ? 81 : 3 == i % 5 ? 11 : 116));
    }
    return new String(chars).intern();
  }

  /**
   * Copies one process stream into a file on its own daemon thread, so an unfinished copy does not
   * keep the JVM alive.
   */
  private static class StreamPipe extends Thread {

    private final InputStream in;
    private final OutputStream out;

    public StreamPipe(InputStream in, OutputStream out) {
      Assert.notNull(in);
      this.in = new BufferedInputStream(in);
      Assert.notNull(out);
      this.out = new BufferedOutputStream(out);
      setDaemon(true);
    }

    @Override
    public void run() {
      try {
        IOTools.copy(in, out);
      } catch (Throwable _t) {
      } finally {
        IOTools.close(in);
        IOTools.close(out);
      }
    }
  }

}
