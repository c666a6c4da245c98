/*
 * Holds one public integer constant for other code to reference.
 */
package app.resources;

public final class ResourceIds {

    /* integers */
    public static final int resourceId = 0x7f04044e;


}
