/*
 * Checks how ErrorHandler turns server errors into the messages users see: status code text 481
 * and 413 map to their own strings, an unknown 499 to the generic one, and a Volley ParseError
 * whose body is an HTML page also to the generic message.
 */
package com.dorderix.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;

import com.dorderix.app.error.ErrorHandler;
import com.dorderix.ehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A status code from the server becomes the message the user is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    @Test
    public void knownCodeGetsItsMessageAndUnknownCodeTheGenericOne() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(context.getString(R.string.emb_error_event_not_found),
                ErrorHandler.fromStatusCodeText("481").getErrorMessage());
        assertEquals(context.getString(R.string.emb_error_invalid_login),
                ErrorHandler.fromStatusCodeText("413").getErrorMessage());
        // A code with no message of its own, such as 499, falls back to emb_error_generic.
        assertEquals(context.getString(R.string.emb_error_generic),
                ErrorHandler.fromStatusCodeText("499").getErrorMessage());
    }

    @Test
    public void anAnswerThatIsAnHtmlPageGetsTheGenericMessage() {
        // The body is an HTML page with no status code to read, so the handler must fall back to
        // the generic message.
        ParseError htmlPage = new ParseError(new NetworkResponse("<html><body>Bad gateway</body></html>".getBytes()));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.emb_error_generic),
                ErrorHandler.fromVolleyError(htmlPage).getErrorMessage());
    }
}
