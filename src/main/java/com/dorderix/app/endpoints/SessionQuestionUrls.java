/*
 * Returns the session questions endpoint: the session base URL plus "sessionQuestions".
 */
package com.dorderix.app.endpoints;

import com.dorderix.app.session.SessionAccessor;

public class SessionQuestionUrls {
    public static String getSessionQuestionsUrl() {
        return SessionAccessor.getBaseUrl() + "sessionQuestions";
    }
}
