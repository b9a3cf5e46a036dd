// Stand-in for the sign-in error of the LinkedIn mobile SDK (not served by any registry).
package com.linkedin.platform.errors;

public class LIAuthError {

    private final String message;

    public LIAuthError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
