package models;

/**
 * One cake in the cake strip of the name-on-cake editor. The resource is what the strip shows,
 * for example an Integer drawable id.
 */
public class CakeItem {

    private final Object resource;

    public CakeItem(int type, Object resource) {
        this.resource = resource;
    }

    public Object getResource() {
        return resource;
    }
}
