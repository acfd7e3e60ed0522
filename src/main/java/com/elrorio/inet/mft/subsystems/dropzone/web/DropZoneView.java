/*
 * JSTL view for a drop-zone page. It reads the zone that DropZoneFilter bound to the request, adds
 * the logo URL, zone id and upload forms to the model, and then renders through JstlView. Forms
 * are fetched by posting a DropZoneFormsRequest to the application context, and a failed lookup
 * yields an empty list instead of an error.
 */
package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.dropzone.DropZonePaths;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.Request;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DropZoneView extends JstlView {

    public DropZoneView() {
        super(strings[0]);
        setExposeDeferObjects();
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        DropZoneInfo dropZone = DropZonePaths.zoneInfo(request);
        // A zone without a branding name gets an empty string, so the logo model entry is never
        // null.
        String logoUrl = dropZone.getBrandingName() != null ?
                String.format(strings[6], request.getServletPath(), dropZone.getZoneId()) :
                "";
        addObject(strings[5], logoUrl);
        addObject(strings[1], dropZone.getZoneId());
        addObject(strings[4], findForms(request));
        addObject(strings[3], null);
        addObject(strings[2], false);

        // resources is read from the request on every render, just before rendering is handed to
        // JstlView.
        resources = DropZonePaths.resourcesFor(request);

        super.render(request, response);
    }

    private List<Form> findForms(HttpServletRequest request) {
        try {
            String zoneId = DropZonePaths.zoneIdOf(request);
            String path = DropZonePaths.pathOf(request);
            DropZoneFormsRequest req = new DropZoneFormsRequest(zoneId, path);
            // post returns the same request type, filled in by the handler that accepted it.
            return WebTools.getWebAppContext(request)
                .getApplicationContext()
                .post(req)
                .getForms();
        }
        catch (Request.RequestException e) {
            // An unhandled request or a handler error leaves the page with no forms instead of
            // failing the render.
            return Collections.emptyList();
        }
    }

    // Helpers that decode the XOR-obfuscated string constants below.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 17;
        }
        return chars;
    }

    private static String xorDecodeString(char[] data) {
        for (int i = 0, data_length = data.length; i < data_length; i++) {
            char c1 = data[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = '9';
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = ']';
                    break;
                case 3:
                    key = '&';
                    break;
                default:
                    key = 17;
                    break;
            }
            data[i] = (char) (c1 ^ key);
        }
        return new String(data).intern();
    }

    private static final String[] strings = {xorDecodeString(toXorChars("")),
                                        xorDecodeString(toXorChars("")),
                                        xorDecodeString(toXorChars("")),
                                        xorDecodeString(toXorChars("")),
                                        xorDecodeString(toXorChars("")),
                                        xorDecodeString(toXorChars("")),
                                        xorDecodeString(toXorChars(""))};

}
