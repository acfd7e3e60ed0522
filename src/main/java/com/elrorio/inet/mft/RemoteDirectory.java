package com.elrorio.inet.mft;

/**
 * The directory a reverse proxy lists on its remote server: the one named after the connected user, or none
 * (the server's own start directory).
 */
public abstract class RemoteDirectory {

    public static final RemoteDirectory NULL_DIRECTORY = new NullDirectory();

    public abstract RemoteDirectory copy();

    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    public static class NameDirectory extends RemoteDirectory {

        @Override
        public RemoteDirectory copy() {
            return new NameDirectory();
        }
    }

    public static class NullDirectory extends RemoteDirectory {

        @Override
        public RemoteDirectory copy() {
            return new NullDirectory();
        }
    }
}
