/*
 * Handles two per-connection commands. SimpleCommand3 is answered with a 215 reply carrying the
 * current time. StringPairCommand asks for a password change for the logged-in user.
 * handle(HandlerEvent) runs per session: it adds the DEFAULT_HANDLERS codecs to the connection and
 * then binds this object as the handler for both command classes. The password path maps each
 * failure type to a reply code and message, and builds detailed text for
 * NonCompliantPasswordException from its detail string and flags.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.DefaultAdapter;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.NonCompliantPasswordException;
import com.elrorio.inet.PasswordPolicyException;
import com.elrorio.inet.PasswordChangeEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.BaseTransport;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReplyHandler extends FtpCommandBase implements TaskEventHandler, SimpleCommand3Handler,
    StringPairCommandHandler {

  /**
   * One static array, so the same codec instances are passed to addItems for every connection.
   */
  protected static final CommandCodec[] DEFAULT_HANDLERS = {new SiMessageCodec(),
      new PairArgCommandCodec(),};

  /**
   * Decoded once at class load. Most entries are passed to getMessage as keys, while index 10 is
   * used directly as a list separator.
   */
  private static final String[] LITERALS = {
      xorToString(toXorChars("")), //$NON-NLS-1$
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars("")), //$NON-NLS-1$      
      xorToString(toXorChars(""))}; //$NON-NLS-1$      

  public ReplyHandler(ServerContext context) {
    super(context);
  }



  /**
   * Codecs are bound before the command handlers. Both steps are protected, so a subclass can
   * change what each connection receives.
   */
  public void handle(HandlerEvent event) {
    ConnectionContext conn = event.getSession();
    bindDefaults(conn);
    bindEvents(conn);
  }


  public void handleEvent(SimpleCommand3 simpleCommand3) {
    ConnectionContext conn = simpleCommand3.getContext();
    // On each call the current time is formatted with this pattern and sent with reply code 215.
    String dateFormat = ""; //$NON-NLS-1$
    sendMessage(conn, 215, new SimpleDateFormat(dateFormat).format(new Date()));
    simpleCommand3.setHandled();
  }

  /**
   * The command is marked handled in the finally block: on success, after every caught failure,
   * and also when an uncaught exception passes through.
   */
  public void handle(StringPairCommand pairCommand) {
    ConnectionContext conn = pairCommand.getContext();
    try {
      OperationContext opCtx = getOperationContext((EventContext) conn);
      // Called before the PasswordChangeEvent is built, so if it throws, no event is created.
      requireSession(opCtx);

      PasswordChangeEvent statusEvent = new PasswordChangeEvent(conn, opCtx.user.getLogin(),
          pairCommand.getFirst(), pairCommand.getSecond());
      // The 200 reply goes out only after throwIfFailed returns normally; any failure it raises is
      // mapped by the catch clauses below.
      statusEvent.throwIfFailed();

      sendLocalizedMessage(conn, 200);
    } catch (AccessDeniedException exc) {
      sendLocalizedMessage(conn, 530);
    } catch (DefaultAdapter exc) {
      sendMessage(conn, 452, getMessage(conn, LITERALS[6]));
    } catch (InvalidPasswordException exc) {
      sendMessage(conn, 452, getMessage(conn, LITERALS[5]));
    } catch (NonCompliantPasswordException exc) {
      sendMessage(conn, 452, describeFailure(conn, exc));
    } catch (PasswordPolicyException exc) {
      // The exception's code is boxed and inserted as argument {0} of the localized pattern.
      sendMessage(conn, 452, new MessageFormat(getMessage(conn, LITERALS[4]))
          .format(new Object[] {new Integer(exc.getCode())}));
    } catch (BaseTransport exc) {
      sendMessage(conn, 452, getMessage(conn, LITERALS[2]));
    } finally {
      pairCommand.setHandled();
    }
  }

  protected void bindDefaults(ConnectionContext conn) {
    addItems(conn, DEFAULT_HANDLERS);
  }

  protected void bindEvents(ConnectionContext conn) {
    conn.bind(SimpleCommand3.class, this);
    conn.bind(StringPairCommand.class, this);
  }

  /**
   * Chooses among four outcomes. Detail and flags use pattern LITERALS[0] with both as arguments,
   * detail alone uses LITERALS[1], and flags alone use LITERALS[3]. With neither, LITERALS[2] is
   * returned as it stands, without getMessage.
   */
  private String describeFailure(ConnectionContext conn, NonCompliantPasswordException exc) {
    if ((exc.getDetail() != null) && exc.hasFlags()) {
      return new MessageFormat(getMessage(conn, LITERALS[0])).format(
          new Object[] {exc.getDetail(), describeFlags(conn, exc)});
    }

    if (exc.getDetail() != null) {
      return new MessageFormat(getMessage(conn, LITERALS[1])).format(
          new Object[] {exc.getDetail()});
    }

    if (exc.hasFlags()) {
      return new MessageFormat(getMessage(conn, LITERALS[3])).format(
          new Object[] {describeFlags(conn, exc)});
    }

    return LITERALS[2];
  }

  /**
   * Joins the localized text for each set flag and writes LITERALS[10] only before the second and
   * later pieces. With the length and character flags set, the result is message 8, then the
   * separator, then message 11.
   */
  private String describeFlags(ConnectionContext conn, NonCompliantPasswordException exc) {
    StringBuffer buf = new StringBuffer();
    if (exc.hasLengthError()) {
      buf.append(getMessage(conn, LITERALS[8]));
    }
    if (exc.hasCaseError()) {
      buf.append((buf.length() > 0) ? LITERALS[10] : "") //$NON-NLS-1$
          .append(getMessage(conn, LITERALS[7]));
    }
    if (exc.hasCharacterError()) {
      buf.append((buf.length() > 0) ? LITERALS[10] : "") //$NON-NLS-1$
          .append(getMessage(conn, LITERALS[11]));
    }
    if (exc.hasCaseError()) {
      buf.append((buf.length() > 0) ? LITERALS[10] : "") //$NON-NLS-1$
          .append(getMessage(conn, LITERALS[9]));
    }
    return buf.toString();
  }


  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x35;
    }
    return chars;
  }


  /**
   * XORs each char in place with a mask chosen by index modulo 5, then returns the interned
   * string.
   */
  private static String xorToString(char[] dataArr) {
    for (int i = 0, len = dataArr.length; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x58;
          break;
        case 1:
          mask = 0x32;
          break;
        case 2:
          mask = 0x54;
          break;
        case 3:
          mask = 0x6C;
          break;
        default:
          mask = 0x35;
      }
      dataArr[i] ^= mask;
    }
    return new String(dataArr).intern();
  }
}
