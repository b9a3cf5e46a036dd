/*
 * Manages overlay views stacked on one container: loading, progress, status message, error or
 * empty state, help dialog, walkthrough, attendee prompt, offline banner and an in-app
 * notification banner. Each overlay is created on first use with the application context, added to
 * the container once and reused afterwards. Show methods bring their overlay to the front before
 * changing its content, so the most recently shown one sits on top. Most hide methods do nothing
 * when their overlay was never created. The notification banner is first tried on the container's
 * parent instead of the container itself.
 */
package com.dorderix.app.managers.ui;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;

import com.dorderix.app.DordeRix;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.Error;
import com.dorderix.app.models._eventBus.EventBusMessageForNotifications;
import com.dorderix.app.models.dialog.DialogInfoModel;
import com.dorderix.app.models.enums.NotificationType;
import com.dorderix.app.views.overlays.EmptyStateView;
import com.dorderix.app.views.overlays.IncompleteProfileView;
import com.dorderix.app.views.overlays.InfoDialogView;
import com.dorderix.app.views.overlays.LoadingView;
import com.dorderix.app.views.overlays.NotificationBannerView;
import com.dorderix.app.views.overlays.OfflineBannerView;
import com.dorderix.app.views.overlays.ProgressOverlayView;
import com.dorderix.app.views.overlays.StatusMessageView;
import com.dorderix.app.views.overlays.WalkthroughView;
import com.dorderix.ehealth.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class OverlayManager {

    private final ViewGroup container;

    public OverlayManager(View view) {
        // The passed view must be a ViewGroup; any other view fails here with a
        // ClassCastException.
        container = (ViewGroup) view;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Null until loading is first requested; after that the same view is reused for the manager's
     * lifetime.
     */
    private LoadingView loadingOverlay;

    public void showLoading() {
        setLoadingVisible(true);
    }

    public void setLoadingVisible(boolean visible) {
        // A color of 0 is fully transparent in Android's ARGB encoding, so this variant sets no
        // visible tint behind the loader.
        setLoadingVisibleWithColor(visible, 0);
    }

    public void setLoadingVisibleWithColor(boolean visible, int bgColor) {
        // Even a call with visible false creates and attaches the view when it does not exist yet.
        if (loadingOverlay == null) {
            loadingOverlay = new LoadingView(DordeRix.getAppContext());
            container.addView(loadingOverlay);
        }
        loadingOverlay.setBackgroundColor(bgColor);
        // Brought forward on every call, since overlays shown in the meantime may have been
        // stacked above it.
        container.bringChildToFront(loadingOverlay);
        loadingOverlay.showWithExtraBackground(visible);
    }

    public void hideLoading() {
        if (loadingOverlay != null) {
            loadingOverlay.hide();
        }
    }

    public boolean isLoadingVisible() {
        // Reports false when the view was never created, without creating it.
        return loadingOverlay != null && loadingOverlay.getVisibility() == View.VISIBLE;
    }


    private ProgressOverlayView progressOverlay;

    /**
     * Progress and max are passed unchanged to the view, which is made visible only after its
     * values are updated.
     */
    public void showProgress(int progress, int max) {
        if (progressOverlay == null) {
            progressOverlay = new ProgressOverlayView(DordeRix.getAppContext());
            container.addView(progressOverlay);
        }
        container.bringChildToFront(progressOverlay);
        progressOverlay.updateProgress(progress, max);
        progressOverlay.setVisibility(View.VISIBLE);
    }

    private StatusMessageView statusMessageView;

    private void ensureStatusMessageView() {
        if (statusMessageView == null) {
            statusMessageView = new StatusMessageView(DordeRix.getAppContext());
            // Inserted at index 0, the bottom of the child stack, unlike the other overlays which
            // are appended on top; the show methods then bring it forward.
            container.addView(statusMessageView, 0);
        }
    }

    public void showStatusMessage() {
        ensureStatusMessageView();
        container.bringChildToFront(statusMessageView);
        statusMessageView.show();
    }

    public void showDefaultLogo() {
        showMessage(R.drawable.ic_embly_large_grey);
    }

    public void showMessage(int imageResId) {
        // Empty title and subtitle leave only the image as content.
        showMessageText(imageResId, "", "");
    }

    public void showMessageRes(int imageResId, int titleResId, int subtitleResId) {
        // Both ids must name string resources; an unknown id makes getString throw
        // Resources.NotFoundException.
        Resources res = DordeRix.getAppContext().getResources();
        showMessageText(imageResId, res.getString(titleResId), res.getString(subtitleResId));
    }

    public void showMessageText(int imageResId, String title, String subtitle) {
        ensureStatusMessageView();

        container.bringChildToFront(statusMessageView);
        // resetContent runs before setMessage on every call, so the new content is applied to a
        // freshly reset view.
        statusMessageView.resetContent();
        statusMessageView.setMessage(imageResId, title, subtitle);
    }

    /**
     * Short confirmation with an icon and a text, e.g. after a bookmark is saved. It hides itself
     * after two seconds.
     */
    public void showNotification(int iconResId, int messageResId) {
        showMessageText(iconResId, DordeRix.getAppContext().getString(messageResId), "");
        // The delayed hide is not tied to this message: if another status message is shown before
        // it fires, that one is hidden instead.
        statusMessageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideMessage();
            }
        }, 2000L);
    }

    public void hideMessage() {
        if (statusMessageView != null) {
            statusMessageView.hide();
        }
    }

    public boolean isMessageVisible() {
        return statusMessageView != null && statusMessageView.getVisibility() == View.VISIBLE;
    }

    private EmptyStateView emptyStateView;

    public void showError(Error error, View.OnClickListener retryListener) {
        // A null error shows nothing and leaves the current overlays as they are.
        if (error != null) {
            String errorTitle = error.getErrorMessage();
            // The button text is always the retry string, whatever the error; retryListener is
            // passed through unchanged.
            String buttonText = DordeRix.getAppContext().getString(R.string.emb_button_retry);
            int errorIconResId = error.getErrorIconResId();
            showErrorMessage(errorIconResId, errorTitle, buttonText, retryListener);
        }
    }

    public void showErrorMessage(int errorIconResId, String errorTitle, String buttonText, View.OnClickListener retryListener) {
        ensureEmptyStateView();

        container.bringChildToFront(emptyStateView);
        emptyStateView.setError(errorIconResId, errorTitle, buttonText, retryListener);
        emptyStateView.setVisibility(View.VISIBLE);
    }

    public void showEmptyState() {
        // Precondition: the empty-state view must already exist from an earlier showError or
        // showErrorMessage call, because this method does not create it and the field is otherwise
        // null.
        container.bringChildToFront(emptyStateView);
        emptyStateView.show();
    }

    public void hideEmptyState() {
        if (emptyStateView != null) {
            emptyStateView.hide();
        }
    }

    public boolean isEmptyStateVisible() {
        return emptyStateView != null && emptyStateView.getVisibility() == View.VISIBLE;
    }

    private void ensureEmptyStateView() {
        if (emptyStateView == null) {
            emptyStateView = new EmptyStateView(DordeRix.getAppContext());
            container.addView(emptyStateView);
        }
    }

    private InfoDialogView helpView;

    public void ensureHelpView() {
        if (helpView == null) {
            helpView = new InfoDialogView(DordeRix.getAppContext());
            container.addView(helpView);
        }
    }

    public void showHelp() {
        ensureHelpView();
        container.bringChildToFront(helpView);


        // Four fixed entries, each pairing its position label with a localized help string.
        ArrayList<DialogInfoModel> items = new ArrayList<>();

        Resources res = DordeRix.getAppContext().getResources();
        items.add(new DialogInfoModel("1", res.getString(R.string.emb_help1)));
        items.add(new DialogInfoModel("2", res.getString(R.string.emb_help2)));
        items.add(new DialogInfoModel("3", res.getString(R.string.emb_help3)));
        items.add(new DialogInfoModel("4", res.getString(R.string.emb_help4)));

        // The configured resource code is handed to the dialog together with the items.
        String code = ConfigurationProperties.getInstance().getResourceCode();
        helpView.show(items, code);
        helpView.setVisibility(View.VISIBLE);
    }

    public void hideHelp() {
        if(helpView != null) {
            helpView.hide();
        }
    }

    public InfoDialogView getHelpView() {
        return helpView;
    }



    private WalkthroughView walkthroughView;

    public void ensureWalkthroughView() {
        if (walkthroughView == null) {
            walkthroughView = new WalkthroughView(DordeRix.getAppContext());
            container.addView(walkthroughView);
        }
    }

    public void showWalkthrough() {
        ensureWalkthroughView();
        container.bringChildToFront(walkthroughView);
        walkthroughView.show();
        walkthroughView.setVisibility(View.VISIBLE);
    }

    /**
     * Ignored until the walkthrough view exists, so calling it before the first showWalkthrough or
     * setWalkthroughListener has no effect.
     */
    public void setWalkthroughEnabled(boolean enabled) {
        if (walkthroughView != null) {
            walkthroughView.setActive(enabled);
        }
    }

    public void hideWalkthrough() {
        if (walkthroughView != null) {
            // Hides by setting GONE directly, while isWalkthroughVisible reads the view's own
            // isShowing rather than this visibility.
            walkthroughView.setVisibility(View.GONE);
        }
    }

    public boolean isWalkthroughVisible() {
        return walkthroughView != null && walkthroughView.isShowing();
    }

    public void setWalkthroughListener(WalkthroughView.CalendarOptionsListener listener) {
        // Creates the view if needed, so a listener can be registered before the walkthrough is
        // first shown.
        ensureWalkthroughView();
        walkthroughView.setListener(listener);
    }




    /**
     * Holds an IncompleteProfileView; every attendee show and hide call below works on this one
     * instance.
     */
    private IncompleteProfileView attendeesView;

    public void ensureAttendeesView() {
        if (attendeesView == null) {
            attendeesView = new IncompleteProfileView(DordeRix.getAppContext());
            container.addView(attendeesView);
        }
    }

    public void showNoAttendees(int messageResId, int ctaResId, IncompleteProfileView.NoAttendeesVisibleListener listener) {
        showNoAttendeesWithImage(R.drawable.icn_empty_attendees, messageResId, ctaResId, listener);
    }

    public void showNoAttendeesWithImage(int imageResId, int messageResId, int ctaResId, IncompleteProfileView.NoAttendeesVisibleListener listener) {
        ensureAttendeesView();
        container.bringChildToFront(attendeesView);
        // The callback is replaced on each show, so only the listener from the latest call stays
        // attached.
        attendeesView.setNoAttendeesVisibleCallback(listener);
        attendeesView.show(imageResId, messageResId, ctaResId);
    }

    public void hideAttendees() {
        // Hides only when the view exists and getVisibility is VISIBLE, so a never-created or
        // already hidden view is left alone.
        if (isAttendeesVisible()) {
            attendeesView.hide();
        }
    }

    public boolean isAttendeesVisible() {
        return attendeesView != null && attendeesView.getVisibility() == View.VISIBLE;
    }


    private OfflineBannerView bannerView;

    /**
     * Creates and attaches the offline banner once; repeated calls reuse the same view.
     */
    public void ensureBannerView() {
        if (bannerView == null) {
            bannerView = new OfflineBannerView(DordeRix.getAppContext());
            container.addView(bannerView);
        }
    }



    public void showCreateProfilePrompt(@DrawableRes int iconResId, @StringRes int titleResId, @StringRes int messageResId, View.OnClickListener onClickListener) {
        // A visible status message is hidden first, and the same status view is then reused for
        // the prompt.
        if (isMessageVisible()) {
            statusMessageView.hide();
        }

        showMessageRes(iconResId, titleResId, messageResId);
        // Set after showMessageRes, so the action button is added once the content has been reset
        // and filled.
        statusMessageView.setActionButton(R.string.emb_create_profile, onClickListener);
    }



    private NotificationBannerView notificationBanner;

    /**
     * Attaching to the container's parent places the banner outside the container; when the parent
     * is null or not a ViewGroup, or addView throws, the catch attaches it to the container
     * instead.
     */
    private void ensureNotificationBanner() {
        if (notificationBanner == null) {
            notificationBanner = new NotificationBannerView(DordeRix.getAppContext());
            try {
                ((ViewGroup) container.getParent()).addView(notificationBanner);
            } catch (Exception e) {
                container.addView(notificationBanner);
            }
        }
    }

    private void bindNotificationClick(final NotificationType type) {
        ensureNotificationBanner();
        // A click listener posting this type is installed only while
        // getOnNotificationClickListener returns null; otherwise the existing click behaviour is
        // kept and the type passed here is not used.
        if(notificationBanner.getOnNotificationClickListener() == null) {
            notificationBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are published on the default EventBus, so any subscriber for
                    // EventBusMessageForNotifications receives the type.
                    EventBus.getDefault().post(new EventBusMessageForNotifications(type));
                }
            });
        }
    }

    public void showNotification(String messageWithAction, NotificationType type) {
        bindNotificationClick(type);

        // ensureNotificationBanner has already attached the banner, so this addView normally
        // throws because the child already has a parent; the catch then only brings it to the
        // front within whichever parent holds it.
        try {
            ((ViewGroup) container.getParent()).addView(notificationBanner);
            container.getParent().bringChildToFront(notificationBanner);
        } catch (Exception e) {
            notificationBanner.getParent().bringChildToFront(notificationBanner);
        }

        // Text is set first, then the banner is shown and its visibility forced to VISIBLE.
        notificationBanner.setInAppMessage(messageWithAction);
        notificationBanner.show();
        notificationBanner.setVisibility(View.VISIBLE);
    }

    public void setNotificationClickListener(NotificationBannerView.NotificationClickListener listener) {
        // Creates the banner if needed, so a listener can be registered before the first
        // notification appears.
        ensureNotificationBanner();
        notificationBanner.setNotificationClickListener(listener);
    }

    public NotificationBannerView getNotificationBanner() {
        return notificationBanner;
    }

    public boolean isNotificationVisible() {
        return notificationBanner != null && notificationBanner.isShowing();
    }
}
