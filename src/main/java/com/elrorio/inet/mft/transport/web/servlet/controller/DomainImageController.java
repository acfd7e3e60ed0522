/*
 * Serves an image named by the request path for the authenticated user's domain. It answers 404
 * when there is no image data and 304 when the browser's cached copy still matches. The name is
 * taken from the path within the servlet mapping, with its first character dropped and its
 * extension removed, and ImageDataFetcher loads the bytes. The last-modified time is the session's
 * creation time, and the ETag comes from an MD5 hash of the bytes. Conditional requests compare
 * both values against two request headers.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.ImageDataFetcher;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.servlet.view.NullView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.StringTools;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DomainImageController extends AbstractController {
    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        DomainImage image = findImage(request);
        // A missing name, a missing authentication token and an empty result from the fetcher all
        // end here as 404.
        if (image == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return new NullView();
        }

        if (!isBrowserCacheExpired(image, request)) {
            // reset clears the cache headers doService already set, along with any buffered
            // output, so the 304 goes out with no body.
            response.reset();
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return new NullView();
        }

        return new ImageView(image.getData(), image.getLastModified(), getETag(image));
    }

    private boolean isBrowserCacheExpired(DomainImage image, HttpServletRequest request) {
        // getDateHeader returns -1 when the header is absent, and the check below treats that as
        // expired.
        final long lastModified = request.getDateHeader(strings[1]);
        final Set<String> entities = parseEntities(request.getHeader(strings[0]));

        // The cached copy is reused only when both headers are present, one listed entity equals
        // the current ETag, and the date matches the last-modified time to the second; any other
        // combination serves the image again.
        return entities.isEmpty() ||
                lastModified == -1 ||
                !isMatchEntity(image, entities) ||
                isModifiedSince(image, lastModified);
    }

    private Set<String> parseEntities(String entities) {
        if (entities == null) {
            return Collections.emptySet();
        }

        // Each token is trimmed before it is stored, so spaces around separators do not stop an
        // ETag match.
        final String[] result = StringTools.split(entities, "", false);
        final Set<String> entitySet = new HashSet<String>(result.length);

        for (String entity : result) {
            entitySet.add(entity.trim());
        }
        return entitySet;
    }

    private boolean isModifiedSince(DomainImage image, long lastModified) {
        // Milliseconds are dropped because HTTP dates carry whole seconds; for example, a creation
        // time of 12:00:05.730 compares as 12:00:05.000, which matches the date the client sends
        // back.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(image.getLastModified());
        calendar.set(Calendar.MILLISECOND, 0);

        return lastModified != calendar.getTimeInMillis();
    }

    private boolean isMatchEntity(DomainImage image, Set<String> entities) {
        final String imageEntity = getETag(image);

        for (String entity : entities) {
            if (imageEntity.equals(entity)) {
                return true;
            }
        }
        return false;
    }

    private String getETag(DomainImage image) {
        // The ETag follows the image bytes, since it is their MD5 hash put into a fixed format
        // pattern.
        return String.format(strings[2], new MD5(image.getData()).getHash());
    }

    private byte[] getImageData(String imageName, HttpServletRequest request) {
        RequestContext context = new RequestContext(request);
        AuthToken authToken = context.getAuthentication();
        // Without an authenticated token no domain is known, so the image is treated as absent.
        if (authToken == null) {
            return null;
        }

        // The boolean argument tells the fetcher whether the request came from the applet user
        // interface.
        return new ImageDataFetcher(
                    getApplicationContext(), authToken.domain, imageName, UserInterface.APPLET == context.getUserInterface()
                ).execute().getData();
    }

    private String getImageName(HttpServletRequest request) {
        String imageName = new UrlPathHelper(request).getPathWithinServletMapping();

        if (imageName.startsWith("")) {
            imageName = imageName.substring(1);
        }

        // index > 0 keeps a name whose only dot comes first, so ".png" stays whole, "logo.png"
        // becomes "logo" and "a.b.png" becomes "a.b".
        final int index = imageName.lastIndexOf('.');
        if (index > 0) {
            imageName = imageName.substring(0, index);
        }

        // A name that ends up invalid gives null, which findImage treats as not found.
        return StringTools.isValidString(imageName) ? imageName : null;
    }

    private DomainImage findImage(HttpServletRequest request) {
        final String imageName = getImageName(request);
        byte[] data = null;

        if (imageName != null) {
            data = getImageData(imageName, request);
        }

        if (data == null) {
            return null;
        }

        final DomainImage image = new DomainImage(imageName, data);
        // getSession(false) avoids creating a session just to serve an image; without a session,
        // setLastModified is not called.
        final HttpSession session = request.getSession(false);

        if (session != null) {
            image.setLastModified(session.getCreationTime());
        }

        return image;
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        // Only Expires is switched off, so a positive cacheSeconds would still send Cache-Control
        // from the base class.
        setUseExpiresHeader(false);
    }

    /**
     * Index 0 is the entity-tag request header name, index 1 the date request header name, and
     * index 2 the ETag format pattern.
     */
    private static final String[] strings;

    static {
        String[] values = new String[3];

        values[0] = decode(prepare(""));

        values[1] = decode(prepare(""));

        values[2] = decode(prepare(""));

        strings = values;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
