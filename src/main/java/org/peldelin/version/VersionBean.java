package org.peldelin.version;

/**
 * The version the update server answered, as stored in its table.
 */
public class VersionBean {
    private String version;

    public VersionBean(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
