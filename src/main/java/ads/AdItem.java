/*
 * Plain holder for the five fields of one ad entry. Every field has two setter names that write
 * the same field, for example setName and setAppName, so either naming fills the same object. The
 * name, local path and store link can likewise be read through either of two getters.
 */
package ads;

/**
 * One house ad: an app of the same developer with its name, icon and store link. LaunchBirthday
 * and ExitActivity1 name the same fields with two sets of accessors.
 */
public class AdItem {
    private String appName;
    private String appIconLink;
    /**
     * Path of the icon file on the device, kept apart from the remote appIconLink; it stays null
     * until a setter writes it.
     */
    private String localPathForAppIcon;
    private String appPlayStoreLink;
    private int versionNumber;

    public String getName() {
        return appName;
    }

    public void setName(String name) {
        this.appName = name;
    }

    public void setIconLink(String iconLink) {
        this.appIconLink = iconLink;
    }

    public String getLocalPath() {
        return localPathForAppIcon;
    }

    public void setLocalPath(String localPath) {
        this.localPathForAppIcon = localPath;
    }

    public String getStoreLink() {
        return appPlayStoreLink;
    }

    public void setStoreLink(String storeLink) {
        this.appPlayStoreLink = storeLink;
    }

    public void setVersion(int version) {
        this.versionNumber = version;
    }

    /**
     * Reads the same field as getName, so a name set through setName is returned here as well.
     */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIconLink(String appIconLink) {
        this.appIconLink = appIconLink;
    }

    /**
     * Same field as getLocalPath; setLocalPath and setLocalPathForAppIcon both write it.
     */
    public String getLocalPathForAppIcon() {
        return localPathForAppIcon;
    }

    public void setLocalPathForAppIcon(String localPathForAppIcon) {
        this.localPathForAppIcon = localPathForAppIcon;
    }

    /**
     * Same field as getStoreLink, filled by either setStoreLink or setAppPlayStoreLink.
     */
    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
