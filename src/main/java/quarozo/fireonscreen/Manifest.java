/*
 * Holds the package-scoped C2D message permission name as a constant.
 */
package quarozo.fireonscreen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "quarozo.fireonscreen.permission.C2D_MESSAGE";
    }
}
