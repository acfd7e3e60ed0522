/*
 * Builds a view of a drop zone for web responses from a DropZoneDescriptor: its name, its virtual
 * directory, and a link resolved against a context URI. Converter binds the domain and base URI so
 * the same conversion can be applied to each descriptor in turn.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.dropzone.DropZonePaths;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

import java.net.URI;

@SuppressObfuscation
public class DropZoneVO {

    private String name;
    private String mappedPath;
    private URI uri;

    public static DropZoneVO valueOf(DropZoneDescriptor dropZoneDescriptor, String domainName, URI contextUri) {
        DropZoneVO dropZoneVO = new DropZoneVO();
        dropZoneVO.name = dropZoneDescriptor.getZoneName();
        dropZoneVO.mappedPath = dropZoneDescriptor.getVirtualZoneDirectory();
        dropZoneVO.uri = contextUri.resolve(URI.create(DropZonePaths.buildZonePath(domainName, dropZoneVO.name)));
        return dropZoneVO;
    }

    public String getName() {
        return name;
    }

    public String getMappedPath() {
        return mappedPath;
    }

    public URI getUri() {
        return uri;
    }

    public static class Converter extends UnaryFunction<DropZoneDescriptor, DropZoneVO> {

        private final String domain;
        private final URI baseUri;

        public Converter(String domain, URI baseUri) {
            this.domain = domain;
            this.baseUri = baseUri;
        }

        public DropZoneVO evaluate(DropZoneDescriptor ds) {
            return DropZoneVO.valueOf(ds, domain, baseUri);
        }
    }
}
