/*
 * Handles an upload request by writing the request body into a virtual file and answering with an
 * HTTP status. handle(HandlerEvent) registers this instance on the connection for PutMsg, and
 * handle(PutMsg) then does the work. It resolves the path, checks locks and the parent folder, and
 * then writes at an offset from a range header, writes from zero, or refuses. Each failure type
 * maps to its own status code, and the finally block marks the message handled on every exit.
 * Header names and response text come from a static table built once at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsStateException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {
  /**
   * Prefix the range header must start with before any offset is parsed from the rest of it.
   */
  private static final String CONTENT_RANGE_PREFIX;

  /**
   * Table of constants, used by position: entry 5 names the range header, entry 6 is the attribute
   * key set at registration, and entries 0 to 4 build the quota error body.
   */
  private static final String[] strings;

  public PutMsgHandler(ServerContext operationService) {
    super(operationService);
  }

  /**
   * Binds this handler for PutMsg on the connection, so later PutMsg events on that connection are
   * dispatched to handle(PutMsg).
   */
  public void handle(HandlerEvent event) {
    ConnectionContext context = event.getConnectionContext();
    context.setAttribute(strings[6], PutMsg.class);
    context.bind(PutMsg.class, this);
  }

  public void handle(PutMsg msg) {
    int check = AbstractMessageHandler.checkFlag;
    HttpServletRequest request = msg.getRequest();
    HttpServletResponse response = msg.getResponse();
    OperationContext context = getOperationContext(msg.getSession());
    try {
      String logicalPath = getRelativePath(request);
      // The lock check and the parent check run before the file is fetched or written. A locked
      // path or a missing parent therefore ends as 423 or 409 with no data stored.
      assertNotLocked(logicalPath, context, request);
      assertExists(PathUtils.parentPath(logicalPath), context);
      VirtualFile file = operationService.getFile(context, logicalPath);
      // While isWritable is false, there are two cases. A readable file is written at the parsed
      // offset and answered with 204. Otherwise the file is written from offset 0 and answered
      // with 201 and its URI. When isWritable is true, control goes straight to the 409 below.
      if (!file.isWritable()) {
        if (file.isReadable()) {
          long offset = getOffsetValue(request);
          setFileContent(file, request.getInputStream(), msg.getSession(), offset);
          renderNoContentResponse(response);
          if (check == 0)
            return;
        }
        setFileContent(file, request.getInputStream(), msg.getSession(), 0L);
        renderCreatedResponse(resourceUri(request, file.getPath()), response);
        if (check == 0)
          return;
      }
      sendError(response, HttpServletResponse.SC_CONFLICT);
    } catch (AbstractMessageHandler.ResourceLockedException e) {
      // 423 is written as a bare number because the servlet API has no constant for it.
      sendError(response, 423);
      return;
    } catch (AbstractMessageHandler.ResourceNotExistsException e) {
      sendError(response, HttpServletResponse.SC_CONFLICT);
      return;
    } catch (VfsStateException e) {
      // A VfsStateException is answered through sendQuotaExceededError, with a 507 status and an
      // XML body, instead of a plain error code.
      sendQuotaExceededError(response);
      return;
    } catch (VfsException e) {
      sendError(response, HttpServletResponse.SC_FORBIDDEN);
      return;
    } catch (HandleException e) {
      sendError(response, HttpServletResponse.SC_FORBIDDEN);
      return;
    } catch (Throwable e) {
      sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    } finally {
      // Runs on every exit, including the returns inside the catch blocks, so the message is
      // always flagged as handled.
      msg.setHandled();
    }
  }

  /**
   * Returns 0 unless several conditions all hold: the range header is present and non-blank, it
   * starts with CONTENT_RANGE_PREFIX, and the text after the prefix is non-blank and contains the
   * delimiter. Only then is the text before the delimiter parsed as a long. A parse failure is not
   * caught here and propagates to the caller.
   */
  private long getOffsetValue(HttpServletRequest request) {
    long offset = 0L;
    String contentRangeHeader = request.getHeader(strings[5]);
    if (StringTools.isValidString(contentRangeHeader) && contentRangeHeader.startsWith(CONTENT_RANGE_PREFIX)) {
      String temp = contentRangeHeader.substring(CONTENT_RANGE_PREFIX.length());
      if (!StringTools.isValidString(temp))
        return offset;
      int delimiterIndex = temp.indexOf("");
      if (delimiterIndex == -1)
        return offset;
      offset = Long.parseLong(temp.substring(0, delimiterIndex));
    }
    return offset;
  }

  /**
   * Sets status 507 and writes a small XML document whose first element name is strings[4]
   * formatted with strings[2]. If getting or writing the response writer throws IOException, it
   * falls back to a 403.
   */
  private void sendQuotaExceededError(HttpServletResponse response) {
    try {
      response.setStatus(507);
      response.setContentType(strings[3]);
      XMLWriter writer = new XMLWriter(response.getWriter());
      writer.writeXMLHeader();
      writer.writeElement(null, String.format(strings[4], new Object[] { strings[2] }), 0);
      writer.writeElement(null, strings[1], 2);
      writer.writeElement(null, strings[0], 1);
      writer.sendData();
    } catch (IOException e) {
      sendError(response, HttpServletResponse.SC_FORBIDDEN);
    }
  }

  static {
    // Fills a local array first and assigns strings only once every entry is decoded.
    String[] decoded = new String[7];
    CONTENT_RANGE_PREFIX = decode(toXorChars(""));
    decoded[0] = decode(toXorChars(""));
    decoded[1] = decode(toXorChars(""));
    decoded[2] = decode(toXorChars(""));
    decoded[3] = decode(toXorChars(""));
    decoded[4] = decode(toXorChars(""));
    decoded[5] = decode(toXorChars(""));
    decoded[6] = decode(toXorChars(""));
    strings = decoded;
  }

  /**
   * Input longer than one character is returned unchanged. A single character is XORed with 0x53
   * before decode runs.
   */
  private static char[] toXorChars(String s) {
    char[] t = s.toCharArray();
    if (t.length > 1)
      return t;
    t[0] = (char)(t[0] ^ 0x53);
    return t;
  }

  /**
   * XORs each char in place with a key picked by its index mod 5 from 42, 80, 8, 25 and 83. For
   * example, index 7 gives 7 mod 5 = 2, so the key is 8. The result is interned.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 42;
          break;
        case 1:
          key = 80;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 25;
          break;
        default:
          key = 83;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
