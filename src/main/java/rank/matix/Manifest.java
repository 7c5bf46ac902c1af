/*
 * Holds the full Android permission name for cross-user interaction as a string constant.
 */
package rank.matix;

public final class Manifest {

    public static final class permission {

        public static final String INTERACT_ACROSS_USERS_FULL
                = "android.permission.INTERACT_ACROSS_USERS_FULL";

    }
}
