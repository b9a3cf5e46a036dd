// Stand-in for the permission scope of the LinkedIn mobile SDK (not served by any registry): the
// permissions a sign-in asks for.
package com.linkedin.platform.utils;

public class Scope {

    public static final String R_BASICPROFILE = "r_basicprofile";

    private final String[] permissions;

    private Scope(String[] permissions) {
        this.permissions = permissions;
    }

    public static Scope build(String... permissions) {
        return new Scope(permissions.clone());
    }

    /**
     * The permissions separated by spaces.
     */
    @Override
    public String toString() {
        return String.join(" ", permissions);
    }
}
