/*
 * A check-in screen that shows the current attendee's check-in code both as text and as a bitmap,
 * on a background tinted for the current event. initActivity adds QrCodeFragment into the
 * container view, and that fragment's view reads the attendee from AttendeeManager.
 * populateActivity then applies the event color and background through onEventChanged and makes
 * the button close the screen.
 */
package com.dorderix.app.activities.checkin;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.a.a.c;

import butterknife.Bind;

import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.common.event.helper.EventViewHelper;
import com.dorderix.ehealth.R;

@SuppressLint("Registered")
public class CheckInActivity extends ToolbarActivity {

    @Bind(R.id.emb_button)
    ButtonMaskWrapper btnCheckIn;

    @Bind(R.id.ivEventBackground)
    ImageView ivEventBackground;

    /**
     * The fragment is a static nested class, so it holds no reference to the activity. The
     * ValidFragment check is suppressed for this class; the no-arg constructor is public so the
     * platform can recreate it.
     */
    @SuppressLint("ValidFragment")
    public static class QrCodeFragment extends Fragment {
        public QrCodeFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View qrCodeView = inflater.inflate(R.layout.fragment_check_in_qr_code, container, false);
            TextView plainCode = (TextView) qrCodeView.findViewById(R.id.emb_text_view);
            ImageView qrCodeHolder = (ImageView) qrCodeView.findViewById(R.id.emb_image_view_qr_code);

            // Reads the attendee from the shared AttendeeManager when the view is created. The
            // code has no null check, so an attendee must already be set by then.
            Attendee attendee = AttendeeManager.getInstance().getAttendee();

            plainCode.setText(attendee.getCheckInCode());
            // The same check-in code goes into the chained call, and the Bitmap it returns is what
            // the image view shows.
            Bitmap qrCode = c.a(attendee.getCheckInCode()).a();
            qrCodeHolder.setImageBitmap(qrCode);
            // FIT_XY stretches the bitmap to fill the view in both directions and does not keep
            // its aspect ratio.
            qrCodeHolder.setScaleType(ImageView.ScaleType.FIT_XY);

            return qrCodeView;
        }
    }

    @Override
    public String getAnalyticsName() {
        return "CheckIn";
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_VERTICAL;
    }

    @Override
    protected int getToolbarType() {
        return 2;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_check_in;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onEventLoaded() {

    }

    @Override
    protected String getScreenName() {
        return ClassNameUtils.getClassSimpleName(CheckInActivity.class);
    }

    @Override
    public void initActivity(View v) {
        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved. In that case the added fragment may not be restored.
        getFragmentManager().beginTransaction().add(R.id.container, new QrCodeFragment()).commitAllowingStateLoss();
    }

    @Override
    public void populateActivity(View v) {
        // Applies the event color and background first, then wires the button, whose only action
        // is to finish the activity.
        onEventChanged();

        btnCheckIn.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onEventChanged() {
        super.onEventChanged();

        Event event = getCurrentEvent();
        // The null checks let this run without failing when the bound views are not set. A current
        // event is assumed, since it is read without a check.
        if (btnCheckIn != null )
            btnCheckIn.setResBackground(event.getMainColor());

        if (ivEventBackground != null)
            EventViewHelper.loadBackgroundImage(ivEventBackground, event.getCoverImage());


    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }
}
