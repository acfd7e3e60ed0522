/*
 * Base class for workflow actions that call the Twitter API through Scribe's OAuth support. Four
 * setters store the consumer key and secret and the access token and secret. sendRequest builds a
 * service from the consumer pair, creates a GET or POST request depending on httpMethod, signs it
 * with the access token pair, sends it and wraps the status code and body in a Response.
 * stringTable holds the decoded strings that choose the HTTP method and provide the POST header
 * and the error-message prefix.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public abstract class AbstractTwitterAction
  extends AbstractAction
{
  protected static final PropertyDescriptor CONSUMER_KEY_DESCRIPTOR;
  protected static final PropertyDescriptor CONSUMER_SECRET_DESCRIPTOR;
  protected static final PropertyDescriptor ACCESS_TOKEN_DESCRIPTOR;
  protected static final PropertyDescriptor ACCESS_TOKEN_SECRET_DESCRIPTOR;

  /**
   * None of the four credential setters checks its argument; the values are read again on every
   * sendRequest call.
   */
  private String consumerKey;
  private String consumerSecret;
  private String accessToken;
  private String accessTokenSecret;

  /**
   * Index 3 and index 4 are matched against httpMethod to choose GET or POST. Index 2 prefixes the
   * unsupported-method error. Index 1 and index 0 are the header name and value added to POST
   * requests.
   */
  private static final String[] stringTable;

  /**
   * This block runs before the descriptor block below because static initializers execute in
   * textual order.
   */
  static
  {
    String[] strings = new String[5];

    char[] queueXorChars1 = toXorChars("");
    strings[0] = decodeString(queueXorChars1);
    char[] queueXorChars2 = toXorChars("");
    strings[1] = decodeString(queueXorChars2);
    char[] queueXorChars = toXorChars("");
    strings[2] = decodeString(queueXorChars);
    char[] queueXorChars4 = toXorChars("");
    strings[3] = decodeString(queueXorChars4);
    char[] queueXorChars3 = toXorChars("");
    strings[4] = decodeString(queueXorChars3);
    stringTable = strings;
  }

  static
  {
    char[] queueXorChars = toXorChars("");
    CONSUMER_KEY_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars),
        new StringField(),
        true,
        false);
    char[] queueXorChars1 = toXorChars("");
    CONSUMER_SECRET_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars1),
        new StringField(),
        true,
        false);
    char[] queueXorChars2 = toXorChars("");
    ACCESS_TOKEN_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars2),
        new StringField(),
        true,
        false);
    char[] queueXorChars3 = toXorChars("");
    ACCESS_TOKEN_SECRET_DESCRIPTOR =
      new PropertyDescriptor(decodeString(queueXorChars3),
        new StringField(),
        true,
        false);
  }

  protected AbstractTwitterAction(String description)
  {
    super(description);
  }

  public void setConsumerKey(String consumerKey)
  {
    this.consumerKey = consumerKey;
  }

  public void setConsumerSecret(String consumerSecret)
  {
    this.consumerSecret = consumerSecret;
  }

  public void setAccessToken(String accessToken)
  {
    this.accessToken = accessToken;
  }

  public void setAccessTokenSecret(String accessTokenSecret)
  {
    this.accessTokenSecret = accessTokenSecret;
  }

  /**
   * A null text is returned as null and text no longer than size is returned unchanged. For
   * example, ("abcdef", 3) gives "abc". A negative size makes substring throw for any non-empty
   * text.
   */
  protected String truncate(String text, int size)
  {
    return text != null && text.length() > size
      ? text.substring(0, size)
      : text;
  }

  /**
   * Builds a new OAuthService on every call. Errors from createRequest or from sending propagate
   * to the caller. A non-200 status does not throw; the caller has to check Response.error.
   */
  protected Response sendRequest(
    URL url,
    String httpMethod,
    Map<String, String> parameters)
    throws Exception
  {
    ServiceBuilder serviceBuilder =
      new ServiceBuilder()
        .provider(TwitterApi.class);

    serviceBuilder.apiKey(consumerKey).apiSecret(consumerSecret);

    OAuthService oAuthService = serviceBuilder.build();

    OAuthRequest request = createRequest(url, httpMethod, parameters);
    oAuthService.signRequest(new Token(accessToken, accessTokenSecret), request);
    org.scribe.model.Response response = request.send();
    return new Response(response.getCode(), response.getBody());
  }

  /**
   * Method names are compared case-insensitively, so "get" works too. Any other value, including
   * null, raises IllegalArgumentException with the index 2 prefix followed by the method.
   */
  private OAuthRequest createRequest(
    URL url,
    String httpMethod,
    Map<String, String> parameters)
    throws Exception
  {
    if (stringTable[3].equalsIgnoreCase(httpMethod))
    {
      return createGetRequest(url, parameters);
    }
    else if (stringTable[4].equalsIgnoreCase(httpMethod))
    {
      return createPostRequest(url, parameters);
    }
    else
    {
      throw new IllegalArgumentException(stringTable[2] + httpMethod);
    }
  }

  /**
   * With no parameters the URL is used as is. Otherwise each entry is appended to the existing
   * query as key, a literal, then value. The URL is rebuilt through the multi-argument URI
   * constructor, which quotes characters that are illegal in a URI and drops any fragment. If that
   * fails, a warning is logged and the request goes to the original URL without the parameters.
   */
  private OAuthRequest createGetRequest(
    URL url,
    Map<String, String> parameters)
    throws Exception
  {
    URL requestUrl = url;
    if (!parameters.isEmpty())
    {
      String query = url.getQuery();
      StringBuilder sb = new StringBuilder(query != null ? query : "");
      for (Map.Entry<String, String> entry : parameters.entrySet())
      {
        sb
          .append(entry.getKey())
          .append("")
          .append(entry.getValue());
      }
      String combinedQueryString = sb.toString();
      try
      {
        requestUrl =
          new URI(
            url.getProtocol(),
            url.getUserInfo(),
            url.getHost(),
            url.getPort(),
            url.getPath(),
            combinedQueryString,
            null)
            .toURL();
      }
      catch (URISyntaxException e)
      {
        logger.warning(e.getMessage());
      }
    }
    return new OAuthRequest(Verb.GET, requestUrl.toExternalForm());
  }

  /**
   * Parameters travel as form body fields. The URL is sent unchanged, so any query it already has
   * stays.
   */
  private OAuthRequest createPostRequest(URL url, Map<String, String> parameters)
  {
    OAuthRequest request = new OAuthRequest(Verb.POST, url.toExternalForm());
    request.addHeader(stringTable[1], stringTable[0]);
    for (Map.Entry<String, String> parameter : parameters.entrySet())
    {
      request.addBodyParameter(parameter.getKey(), parameter.getValue());
    }
    return request;
  }

  /**
   * Holds the HTTP status and the response body.
   */
  protected class Response
  {
    private static final int SC_OK = 200;

    public final int code;
    public final String message;

    public Response(int code, String message)
    {
      this.code = code;
      this.message = message;
    }

    /**
     * Only an exact 200 counts as success; a 201 or 204 is reported as an error.
     */
    public boolean error()
    {
      return code != SC_OK;
    }
  }


  /**
   * Same shape as the trading-partner helper: only a one-character input has its first character
   * XORed, with this class's own fixed value.
   */
  private static char[] toXorChars(final String source)
  {
    final char[] chars = source.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 22;
    }
    return chars;
  }


  /**
   * Works like the other decodeString, but with this class's five keys cycled by index modulo 5;
   * the array is overwritten and the result interned.
   */
  private static String decodeString(char[] ciphertext)
  {
    for (int i = 0; i < ciphertext.length; ++i)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 95;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 124;
          break;
        default:
          key = 22;
          break;
      }
      ciphertext[i] = (char) (ciphertext[i] ^ key);
    }
    return new String(ciphertext).intern();
  }
}
