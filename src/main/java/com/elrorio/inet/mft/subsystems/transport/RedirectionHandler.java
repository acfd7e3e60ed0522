/*
 * Maps each kind of redirection to a target URL string by acting as the handler for four
 * redirection types. Management and directory redirections return fixed table strings, and custom
 * redirections return their own URL. A reset-password redirection posts a ResetPasswordRequest on
 * the EventContext and URL-encodes the request id and the resolved target into a query string
 * after a fixed prefix. Resolving that target may pass the account's login redirection back into
 * this same handler.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.ResetPasswordRequest;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RedirectionHandler implements DirectoryRedirection.Handler, ManagementRedirection.Handler, CustomRedirection.Handler, ResetPasswordRedirection.Handler {

  private final EventContext eventContext;

  public RedirectionHandler(EventContext eventContext) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
  }

  public String handle(ManagementRedirection redirection) {
    return strings[0];
  }

  public String handle(DirectoryRedirection redirection) {
    return strings[3];
  }

  @Override
  public String handle(CustomRedirection redirection) {
    return redirection.getUrl();
  }

  @Override
  public String handle(ResetPasswordRedirection redirection) {
    // HashMap does not keep insertion order, so the order of the two parameters in the query is
    // not guaranteed.
    Map<String, String> fields = new HashMap<String, String>();
    // The value is the posted request's id, or the fallback from sendResetRequest when posting
    // fails.
    fields.put("", sendResetRequest(redirection));
    fields.put(strings[1], resolveRedirectTarget(redirection));
    return strings[2]
        + buildQueryString(fields);
  }

  private String resolveRedirectTarget(ResetPasswordRedirection redirection) {
    // The reset URL is used when StringTools.isValidString accepts it; otherwise the account's
    // login redirection calls accept on this handler, so the result comes from whichever handle
    // method matches its type.
    return StringTools.isValidString(redirection.getResetUrl()) ? redirection.getResetUrl() : redirection.getAccount().getLoginRedirection().accept(this);
  }

  private String sendResetRequest(ResetPasswordRedirection redirection) {
    try {
      ResetPasswordRequest request = new ResetPasswordRequest(redirection.getAccount());
      // The id of the object returned by post is used as the reset token in the query.
      return eventContext.post(request).getId();
    }
    catch (Request.RequestException e) {
      // A failed request is swallowed, so the redirect is still built, using this fallback value
      // in place of an id.
      return "";
    }
  }

  private String buildQueryString(Map<String, String> fields) {
    StringBuilder result = new StringBuilder();
    for (Iterator<Map.Entry<String, String>> iterator = fields.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry<String, String> field = iterator.next();
      result.append(urlEncode(field.getKey()))
          .append("")
          .append(urlEncode(field.getValue()));

      // Checking hasNext after each entry puts the separator only between pairs; two entries give
      // key, value, separator, key, value, with no trailing separator.
      if (iterator.hasNext()) {
        result.append("");
      }
    }
    return result.toString();
  }

  private String urlEncode(String value) {
    try {
      // The charset name comes from the string table; if it is not supported, the raw value is
      // returned without encoding.
      return URLEncoder.encode(value, strings[4]);
    }
    catch (UnsupportedEncodingException e) {
      return value;
    }
  }


  /**
   * Built once at class load; the indexes used by the handle methods and urlEncode depend on this
   * order.
   */
  private static final String[] strings = {deobfuscate(toXorChars("")), deobfuscate(toXorChars("")), deobfuscate(toXorChars(""))
      , deobfuscate(toXorChars("")), deobfuscate(toXorChars(""))};

  // Decodes the encoded string constants.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 71);
    }
    return chars;
  }

  private static String deobfuscate(char[] chars) {
    char[] buffer = chars;
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      char[] target = buffer;
      int position = index;
      char value = buffer[index];
      char key;
      // Example: index 9 gives 9 % 5 = 4, so the default key 71.
      switch (index % 5) {
      case 0:
        key = 87;
        break;
      case 1:
        key = 36;
        break;
      case 2:
        key = 67;
        break;
      case 3:
        key = 77;
        break;
      default:
        key = 71;
        break;
      }
      target[position] = (char) (value ^ key);
    }
    return new String(buffer).intern();
  }
}
