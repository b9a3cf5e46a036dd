/*
 * Tests the home screen's check-in button. For an event with check-in, pressing it opens
 * CheckInActivity, whose text view must show the code TestServer gives for the attendee and event,
 * and whose QR image, decoded with ZXing, must give the same code; for an event without check-in
 * the button is GONE.
 */
package com.dorderix.app;

import static com.dorderix.app.TestServer.nextStarted;
import static com.dorderix.app.TestServer.press;
import static com.dorderix.app.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.checkin.CheckInActivity;
import com.dorderix.ehealth.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Home's Check in opens the attendee's own check-in code, as text and as QR.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CheckInTest {

    /** The home list laid out on the screen, once its header is there. */
    static RecyclerView homeList(NavigationMenuActivity menu) {
        // Waits until the adapter is set, since a RecyclerView without one has no rows to search,
        // then lays out the list at a height of 4000 so that rows below the screen exist too.
        RecyclerView list = menu.findViewById(R.id.emb_home_list);
        waitUntil("the home list", () -> list.getAdapter() != null);
        TestServer.layOut(list, 4000);
        return list;
    }

    @Test
    public void checkInShowsTheAttendeesCodeAsTextAndQr() throws Exception {
        NavigationMenuActivity menu = TestServer.enter("ev-summit");
        // findViewById searches the laid-out rows, so the button is found only if its row was
        // bound.
        View checkIn = homeList(menu).findViewById(R.id.emb_button_check_in);
        assertEquals(View.VISIBLE, checkIn.getVisibility());
        press(checkIn);

        // The intent started by the press is opened as an activity and must be CheckInActivity.
        Activity screen = TestServer.open(nextStarted(menu));
        assertEquals(CheckInActivity.class, screen.getClass());
        TestServer.idle(100);
        // The expected code comes from the server for the attendee's email and the event id; it
        // must not be null, so the text check compares a real code.
        String code = TestServer.start().getCheckInCode("alice@example.com", "ev-summit");
        assertNotNull(code);
        assertEquals(code, ((TextView) screen.findViewById(R.id.emb_text_view)).getText().toString());

        // The image view must hold a BitmapDrawable; any other drawable makes the cast fail.
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.emb_image_view_qr_code)).getDrawable()).getBitmap();
        // The ARGB pixels are copied row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white for QRCodeReader; the decoded text
        // must equal the code shown as text.
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void anEventWithoutCheckInHasNoButton() {
        NavigationMenuActivity menu = TestServer.enter("ev-next");
        // GONE rather than INVISIBLE: the button takes no space on the home list of an event
        // without check-in.
        assertEquals(View.GONE, homeList(menu).findViewById(R.id.emb_button_check_in).getVisibility());
    }
}
