// Stand-in for the sign-up event of an outside event logger (not served by any registry).
package com.a.a.a;

/**
 * A "Sign Up" event: a(method) names how the user signed up, a(success) whether it worked.
 */
public class ac extends k {

    public ac() {
        super("Sign Up");
    }

    public ac a(String method) {
        a("method", method);
        return this;
    }

    public ac a(boolean success) {
        a("success", String.valueOf(success));
        return this;
    }
}
