// Stand-in for the API error of the LinkedIn mobile SDK (not served by any registry).
package com.linkedin.platform.errors;

public class LIApiError extends Exception {

    public LIApiError(String message) {
        super(message);
    }
}
