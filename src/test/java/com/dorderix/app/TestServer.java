package com.dorderix.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.MenuItemModel;
import com.dorderix.app.models.enums.MenuType.Type;
import com.dorderix.app.models.wrapper.EventWrapper;

import com.dorderix.app.managers.brand.EventFlowManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.ehealth.R;
import com.dorderix.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The API stand-in, started once for all tests, and what a test does as a user: open a screen,
 * type into a field, press a button, wait for the app's answer or its next screen.
 */
public final class TestServer {

    private static StubServer server;

    /**
     * Starts the stand-in once and points the app at it, with the app signed out, no event chosen
     * and the configuration of its environment (a test may load another one).
     */
    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
        }
        ConfigurationProperties.getInstance().load(DordeRix.serverName);
        ConfigurationProperties.getInstance().setApiConfig(server.getBaseUrl(), "", "");
        EventFlowManager.getInstance().reset(RuntimeEnvironment.getApplication(), true);
        idle(50);
        return server;
    }

    /** Lets the main looper run (network answers, animations) for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the app until the condition holds; fails after about fifteen seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Waits for the activity (or the app) to start another activity and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity started from " + activity.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    /** Builds, starts and resumes the activity the intent names, as the system would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> type) {
        return type.cast(open(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    /** Types into the text field of an EditTextWrapper (or into a plain text field). */
    public static void type(View field, String text) {
        View input = field.findViewById(R.id.etContent);
        ((TextView) (input != null ? input : field)).setText(text);
    }

    /** Taps a ButtonMaskWrapper. */
    public static void press(View button) {
        button.findViewById(R.id.rlInnerContainer).performClick();
    }

    /** Waits for an alert dialog whose message contains the text and returns it. */
    public static AlertDialog dialogSaying(String text) {
        waitUntil("a dialog saying \"" + text + "\"", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && String.valueOf(shadowOf(dialog).getMessage()).contains(text);
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Logs in as alice and enters the event (see below). */
    public static NavigationMenuActivity enter(String eventId) {
        return enter("alice@example.com", "alice123", eventId);
    }

    /**
     * Logs in, enters the event as the event detail does (event chosen, its wrapper loaded) and
     * opens the navigation menu.
     */
    public static NavigationMenuActivity enter(String email, String password, String eventId) {
        TestServer.start();
        StartAndLoginTest.logIn(email, password);
        EventFlowManager.getInstance().selectEvent(EventManager.getInstance().findEventById(eventId));
        final boolean[] loaded = new boolean[1];
        com.dorderix.app.managers.content.EventManager.getInstance().getCurrentEventWrapper(new TypedCallback<EventWrapper, Error>() {
            @Override
            public void onFirst(EventWrapper wrapper) {
                loaded[0] = true;
            }

            @Override
            public void onSecond(Error error) {
                throw new AssertionError(error.getErrorMessage());
            }
        });
        waitUntil("the event wrapper", () -> loaded[0]);
        return open(NavigationMenuActivity.class);
    }

    public static MenuItemModel row(ListView drawer, int position) {
        return (MenuItemModel) drawer.getAdapter().getItem(position);
    }

    /** Taps the menu's drawer row of the given type, and lets the app run a little. */
    public static void choose(NavigationMenuActivity menu, Type type) {
        tap(menu, type);
        idle(100);
    }

    /** Taps the menu's drawer row of the given type, without letting the app run. */
    public static void tap(NavigationMenuActivity menu, Type type) {
        ListView drawer = menu.findViewById(R.id.navigation_drawer_ListView);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (row(drawer, i).getMenuItem().getType() == type) {
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + type);
    }

    /** The shown text view under root whose text is the given one (blanks around it aside), or null. */
    public static TextView shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().trim().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the activity's screen out, tall enough for every row of its lists, and returns it. */
    public static View screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, 4000);
        return root;
    }

    /** Taps the shown text on the activity's screen (its nearest clickable view), once the server's answer shows it. */
    public static void tapText(Activity activity, String text) {
        if (shownText(screen(activity), text) == null) {
            waitUntil("\"" + text + "\" on screen", () -> shownText(screen(activity), text) != null);
        }
        tapText(screen(activity), text);
        idle(100);
    }

    /** Taps the shown text under the view as it is laid out now (its nearest clickable view). */
    public static void tapText(View root, String text) {
        View view = shownText(root, text);
        assertNotNull("no shown \"" + text + "\"", view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Measures and lays the view out 360 pixels wide and the given height. */
    public static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, height);
    }

    /** The texts a user sees in the view, in order, after laying it out 360 by 4000 pixels. */
    public static java.util.List<String> shownTexts(View view) {
        idle(100);
        layOut(view, 4000);
        return texts(view);
    }

    /** The texts shown under the view, laid out as on a phone screen. */
    public static java.util.List<String> shown(View view) {
        layOut(view, 640);
        return texts(view);
    }

    /** The non-empty texts shown under the view, in order, as it is laid out now. */
    public static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (TextView label : allOf(view, TextView.class)) {
            if (label.isShown() && label.length() > 0) {
                out.add(label.getText().toString());
            }
        }
        return out;
    }

    /** The view and each view under it that is of the type. */
    public static <T extends View> java.util.List<T> allOf(View view, Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(allOf(((android.view.ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The row of the list that shows the text, or null. */
    public static View rowSaying(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs an app call that answers through a TypedCallback and returns its first answer. */
    public static <T> T fetch(java.util.function.Consumer<TypedCallback<T, Error>> call) {
        final java.util.List<T> answer = new java.util.ArrayList<>();
        call.accept(new TypedCallback<T, Error>() {
            @Override
            public void onFirst(T first) {
                answer.add(first);
            }

            @Override
            public void onSecond(Error error) {
                throw new AssertionError(error.getErrorMessage());
            }
        });
        waitUntil("an answer from the stand-in", () -> !answer.isEmpty());
        return answer.get(0);
    }

    /** Runs the app for the given real time, so that an answer that should not come would. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil("the time to pass", () -> System.currentTimeMillis() > end);
    }
}
