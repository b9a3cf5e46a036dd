/*
 * Loads a documentation text through DocumentationManager and shows it as HTML tinted with the
 * event color. onEventLoaded must run first, because it sets documentationType from the intent and
 * both populateActivity and getToolbarTitle switch on it. A DocumentationLoadCallback stores the
 * body in documentationBody and calls onEventChanged to render it. Failures go to showError, whose
 * retry runs populateActivity again.
 */
package com.dorderix.app.activities.documentation;

import android.content.Intent;
import android.view.View;

import butterknife.Bind;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.DocumentationManager;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Documentation;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.enums.DocumentationType;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.ehealth.R;

/**
 * Shows terms and conditions or the privacy policy, chosen by the "documentation_type" extra read
 * in onEventLoaded.
 */
public class DocumentationActivity extends ToolbarActivity {

    @Bind(R.id.tvDocumentation)
    TextViewPlus tvDocumentation;

    /**
     * Null until onEventLoaded runs, or when the intent lacks the extra. A switch on a null enum
     * throws NullPointerException.
     */
    private DocumentationType documentationType;
    /**
     * Null before any load, and an empty string when the loaded document has no body.
     * onEventChanged treats both as nothing to show.
     */
    private String documentationBody;

    @Override
    protected void initActivity(View v) {

    }

    @Override
    protected void populateActivity(View v) {

        // Terms load through getTermsAndConditions and the privacy policy through getPrivacyPolicy.
        // Both report to the same callback.
        switch (documentationType) {
            case TERMS_AND_CONDITIONS:
                loadTermsAndConditions();
                break;
            case PRIVACY_POLICY:
                loadPrivacyPolicy();
                break;
            default:
                // Any other type starts no load and shows the generic error right away.
                showError(ErrorHandler.genericError());
                break;
        }
    }

    @Override
    protected int getToolbarType() {
        return 6;
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    public boolean isStatusBarTransparent() {
        return false;
    }

    private void loadTermsAndConditions() {
        // The loading indicator stays up until the callback hides it on success, or until
        // showError hides it on failure.
        getContentManager().setLoadingVisible(true);

        DocumentationManager.getInstance().getTermsAndConditions(new DocumentationLoadCallback());
    }

    private void loadPrivacyPolicy() {

        getContentManager().setLoadingVisible(true);

        DocumentationManager.getInstance().getPrivacyPolicy(new DocumentationLoadCallback());
    }

    private void hideProgress() {
        // The guard lets the callback hide loading even when there is no content manager.
        if (getContentManager() != null)
            getContentManager().hideLoading();
    }

    private void showError(Error error) {
        hideProgress();
        getContentManager().showError(error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole type switch again, which shows loading again and sends a
                // new request.
                populateActivity(getContentLayout());
            }
        });
    }

    private class DocumentationLoadCallback implements TypedCallback {
        @Override
        public void onFirst(Object result) {

            // Results arrive as Object: success is cast to Documentation and failure to Error, so
            // the manager must deliver those types.
            onDocumentationLoaded((Documentation) result);
        }

        @Override
        public void onSecond(Object error) {

            onLoadError((Error) error);
        }


        public void onDocumentationLoaded(Documentation documentation) {
            resetContentManager();

            // A missing document and a blank body both become an empty string, which makes
            // onEventChanged show the default logo instead of text.
            if (documentation == null || StringUtils.isEmpty(documentation.getBody())) {
                documentationBody = "";
            } else {
                documentationBody = documentation.getBody();
            }
            onEventChanged();
            hideProgress();
        }

        public void onLoadError(Error error) {
            showError(error);
        }
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public String getAnalyticsName() {
        return "Account";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_documentation;
    }

    @Override
    public String getToolbarTitle() {

        int titleRes = 0;

        switch (documentationType) {
            case TERMS_AND_CONDITIONS:
                titleRes = R.string.emb_title_terms_and_conditions;
                break;
            case PRIVACY_POLICY:
                titleRes = R.string.emb_title_privacy_policy;
                break;
        }

        // A type that matches neither case leaves titleRes at 0, which gives an empty title
        // instead of a resource lookup.
        return titleRes == 0 ? "" : getString(titleRes);
    }

    @Override
    public void onEventLoaded() {
        Intent intent = getIntent();

        documentationType = (DocumentationType) intent.getSerializableExtra("documentation_type");
    }

    @Override
    protected void onEventChanged() {
        super.onEventChanged();

        Event event = EventManager.getInstance().getCurrentEvent();

        // Falls back to the theme color when no event is current; otherwise the event's main color
        // tints the HTML.
        int color = (event == null) ? ThemeResources.getInstance().getThemeColor() : event.getMainColor();

        if (!StringUtils.isEmpty(documentationBody)) {
            TextSpanUtils.setHtmlText(this, tvDocumentation, documentationBody, color);
            getContentManager().hideMessage();
        } else {
            getContentManager().showDefaultLogo();
        }
    }
}
