// Stand-in for the sign-in listener of the LinkedIn mobile SDK (not served by any registry).
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
