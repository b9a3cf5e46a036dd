// Stand-in for the login event of an outside event logger (not served by any registry).
package com.a.a.a;

/**
 * A "Login" event: a(method) names how the user logged in, a(success) whether it worked.
 */
public class p extends k {

    public p() {
        super("Login");
    }

    public p a(String method) {
        a("method", method);
        return this;
    }

    public p a(boolean success) {
        a("success", String.valueOf(success));
        return this;
    }
}
