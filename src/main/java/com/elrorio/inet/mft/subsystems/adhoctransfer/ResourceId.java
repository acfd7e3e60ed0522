package com.elrorio.inet.mft.subsystems.adhoctransfer;

/**
 * Names a shared file: the advice that shares it and the transfer object in that advice, as
 * {@code <advice id>/<object id>}.
 */
class ResourceId {

    private static final char separator = '/';

    final String adviceId;
    final String objectId;

    ResourceId(String adviceId, String objectId) {
        this.adviceId = adviceId;
        this.objectId = objectId;
    }

    static ResourceId parse(String resourceId) throws NotFoundException {
        int index = resourceId.lastIndexOf(separator);
        if (index <= 0 || index == resourceId.length() - 1) {
            throw new NotFoundException();
        }
        return new ResourceId(resourceId.substring(0, index), resourceId.substring(index + 1));
    }
}
