package com.dorderix.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.sylario.android.views.TextViewPlus;

import java.text.Normalizer;

public class TextSpanUtils {

    /**
     * Colors the part of the string based on a character ex: colorPrefix("Description: awesome", ":");
     * highlights the word Description
     *
     * @param original Original string
     * @param lastChar Last character for the word to be colored the prefix
     * @param color    Color to be applied to the string
     * @return A SpannableString, this must be applied to a textview to apply the change ex:
     * myTextView.setText(colorPrefix(...));
     */
    public static SpannableString colorPrefix(String original, String lastChar, int color) {
        // The marker itself is coloured: "Description: awesome" with ":" gives indexOf 11, end 12,
        // so "Description:" is coloured.
        int end = original.indexOf(lastChar) + lastChar.length();
        SpannableString spannableString = new SpannableString(original);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, end, 0);
        return spannableString;
    }

    /**
     * Formats a text to make all the links in it clickable with the specified color
     * The links on this should be html anchors but the text can be plain as well
     *
     * @param context  Current context
     * @param text     Text to be parsed
     * @param color    Color for the links in the given text
     * @param callback Callback for the link clicked
     * @return The given string formatted, this must be applied to a textview like: myTextView.setText(linkifyHtml(...))
     */
    public static SpannableString linkifyHtml(Context context, String text, int color, @Nullable LinkCallback callback) {
        // Html.fromHtml turns anchors into URLSpans. Plain text yields none and comes back
        // unstyled.
        SpannableString spannableString = new SpannableString(Html.fromHtml(text));
        URLSpan[] urlSpans = spannableString.getSpans(0, text.length(), URLSpan.class);
        // Each URLSpan is swapped for a styled ClickableSpan, so none remain after the loop.
        for (URLSpan urlSpan : urlSpans) {
            styleLinkSpan(context, spannableString, urlSpan, color, callback);
        }
        return spannableString;
    }

    /**
     * Underlines and colours the label without click behaviour, and replaces the view's text.
     */
    public static SpannableString underlineText(Context context, TextViewPlus textViewPlus, int textId, int colorId) {
        return applyLinkSpan(context, null, textViewPlus, textId, null, colorId);
    }

    /**
     * Creates a clickable span inside the textView specified, for that you must specify the text
     * associated that will talk you to that action, similar to a link spanning
     *
     * @param context  Current context
     * @param source   SpannableString (can be already styled), this will be modified and applied to the textview specified
     * @param textId   Text label to be matched for the internal link
     * @param callback Click behaviour implemented
     * @param colorId  Color id to set the textView.s
     * @return Styled spannable string with the link to be clicked, the styled textView is the same as the one specified
     */
    public static SpannableString applyLinkSpan(Context context, SpannableString source, TextViewPlus textViewPlus, int textId, ClickableSpan callback, int colorId) {
        // The label is searched in the view's current text, not in source. A given source must
        // hold the same characters so the indices line up.
        Resources res = context.getResources();
        String text = textViewPlus.getText().toString();
        SpannableString spannableString = source;
        if (spannableString == null) {
            //If no styled string is given, the spannable string used will be based on the text of the given textview
            spannableString = new SpannableString(text);
        }
        String textToBeLinked = res.getString(textId);
        // Only the first occurrence of the label is styled.
        int start = text.indexOf(textToBeLinked);
        int end = start + textToBeLinked.length();
        if (callback != null) {
            //Attaches specific click behaviour
            spannableString.setSpan(callback, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(res.getColor(colorId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(res.getColor(android.R.color.transparent)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewPlus.setText(spannableString);
        // LinkMovementMethod is what delivers taps to ClickableSpans; without it the callback
        // never fires.
        textViewPlus.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent highlight and background keep the tapped label from flashing a colour box.
        textViewPlus.setHighlightColor(Color.TRANSPARENT);
        return spannableString;
    }

    /**
     * Renders html text as linkable support for the textview with the specified color for the links
     *
     * @param context  Current context
     * @param tv       TextView to position the text
     * @param text     Html text to be positioned
     * @param color    Color for the links in the given text
     * @param callback Callback for the link clicked
     */
    public static void setLinkedHtmlText(Context context, TextView tv, String text, int color, LinkCallback callback) {
        renderHtmlText(context, tv, text, color, false, true, callback);
    }

    /**
     * Renders html text as linkable support for the textview with the specified color for the links
     *
     * @param context Current context
     * @param tv      TextView to position the text
     * @param text    Html text to be positioned
     * @param color   Color for the links in the given text
     */
    public static void setHtmlText(Context context, TextView tv, String text, int color) {
        renderHtmlText(context, tv, text, color, false, true, null);
    }

    /**
     * Renders html text as linkable support for the textview with the specified color for the links
     *
     * @param context Current context
     * @param tv      TextView to position the text
     * @param url     Actual url
     * @param color   Color for the links in the given text
     */
    public static void setLinkedText(Context context, TextView tv, String url, int color, boolean asHtml) {
        // With asHtml the plain url is wrapped in an anchor first, so it still becomes a link.
        renderHtmlText(context, tv, url, color, asHtml, true, null);
    }

    /**
     * Renders html text as linkable support for the textview with the specified color for the links
     *
     * @param context Current context
     * @param tv      TextView to position the text
     * @param text    Html text to be positioned
     * @param color   Color for the links in the given text
     */
    public static void setHtmlTextNoLinks(Context context, TextView tv, String text, int color) {
        // No movement method is set here, so links are styled but taps are not dispatched unless
        // the view already has one.
        renderHtmlText(context, tv, text, color, false, false, null);
    }

    /**
     * Renders html text as linkable support for the textview with the specified color for the links
     * <p/>
     * <b>This method uses linkifyHtml therefore, the text will be usually urlified, leaving the given parameter
     * callback as null will open the links with the default device browser</b>
     *
     * @param context  Current context
     * @param text     Html text to be positioned
     * @param color    Color for the links in the given text
     * @param callback Callback for the link clicked
     */
    private static void renderHtmlText(Context context, TextView tv, String text, int color, boolean setAsHtml, boolean movable, @Nullable LinkCallback callback) {
        if (tv != null) {
            if (setAsHtml) {
                // Makes the url both the link target and the visible text, so Html.fromHtml
                // produces a URLSpan for it.
                text = "<a href=" + text + ">" + text + "<a>";
            }
            SpannableString spannableString = linkifyHtml(context, text, color, callback);
            tv.setText(spannableString);
            if (movable) {
                tv.setLinksClickable(true);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Replaces a URLSpan with a colored, bold clickable span that opens the url found or an e-mail
     *
     * @param context         Current context
     * @param spannableString SpannableString to be styled
     * @param urlSpan         URLSpan found in the spannable string
     * @param color           Color for the link
     * @param callback        LinkCallback for on link click
     */
    private static void styleLinkSpan(final Context context, SpannableString spannableString, final URLSpan urlSpan, int color, @Nullable final LinkCallback callback) {
        // Bounds and flags are read before the URLSpan is removed; afterwards getSpanStart returns
        // -1.
        final int start = spannableString.getSpanStart(urlSpan),
                end = spannableString.getSpanEnd(urlSpan),
                flags = spannableString.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // mailto links always open the e-mail composer with the bare address, ignoring
                // callback. Other links go to callback, or to the browser when it is null.
                if (urlSpan.getURL().contains("mailto:")) {
                    IntentUtils.sendEmail(context, urlSpan.getURL().replace("mailto:", "").trim());
                } else {
                    if (callback != null) {
                        callback.onLinkClicked(urlSpan.getURL());
                    } else {
                        IntentUtils.openUrl(context, urlSpan.getURL());
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are shown bold and coloured instead of underlined.
                ds.setUnderlineText(false);
            }
        };
        // Reuses the original flags so the new span grows or shrinks on edits like the URLSpan it
        // replaces.
        spannableString.setSpan(clickableSpan, start, end, flags);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        // Removed so that only the new clickable span handles taps.
        spannableString.removeSpan(urlSpan);
    }

    /**
     * NFD splits accented letters into base letter plus combining mark, then the marks are
     * dropped, e.g. "João" becomes "Joao". Letters with no decomposition stay as they are.
     */
    public static String stripAccents(String s) {
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]+", "");
        return s;
    }

    public interface LinkCallback {

        /**
         * Receives the full URL of non-mailto links.
         */
        void onLinkClicked(String url);
    }
}
