/*
 * Looks up each view field of SendMessageActivity by its layout id in the given source and assigns
 * it, and unbind later sets the same ten fields back to null. bind must run after the layout
 * exists, because every lookup is required, and the target's fields stay set until unbind is
 * called.
 */
package com.dorderix.app.activities.messages;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class SendMessageActivity$$ViewBinder<T extends com.dorderix.app.activities.messages.SendMessageActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is missing from source, and the quoted string names
        // the field in that error; castView then casts the found view to the field's declared
        // type.
        target.ivAttendee = finder.castView((View) finder.findRequiredView(source, R.id.ivAttendee, "field 'ivAttendee'"), R.id.ivAttendee, "field 'ivAttendee'");
        target.tvAttendee = finder.castView((View) finder.findRequiredView(source, R.id.tvAttendee, "field 'tvAttendee'"), R.id.tvAttendee, "field 'tvAttendee'");
        target.tvRecipient = finder.castView((View) finder.findRequiredView(source, R.id.tvRecipient, "field 'tvRecipient'"), R.id.tvRecipient, "field 'tvRecipient'");
        target.tvDate = finder.castView((View) finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'");
        target.tvLastMessage = finder.castView((View) finder.findRequiredView(source, R.id.tvLastMessage, "field 'tvLastMessage'"), R.id.tvLastMessage, "field 'tvLastMessage'");
        // The separator field is declared as a plain View, so the cast step is skipped.
        target.vSeparatorLastMessage = (View) finder.findRequiredView(source, R.id.vSeparatorLastMessage, "field 'vSeparatorLastMessage'");
        target.llLastMessage = finder.castView((View) finder.findRequiredView(source, R.id.llLastMessage, "field 'llLastMessage'"), R.id.llLastMessage, "field 'llLastMessage'");
        // The three composer fields use emb_ ids that differ from their field names, so renaming a
        // layout id means changing both the id and this string.
        target.editText = finder.castView((View) finder.findRequiredView(source, R.id.emb_edit_text, "field 'editText'"), R.id.emb_edit_text, "field 'editText'");
        target.textView = finder.castView((View) finder.findRequiredView(source, R.id.emb_text_view, "field 'textView'"), R.id.emb_text_view, "field 'textView'");
        target.button = finder.castView((View) finder.findRequiredView(source, R.id.emb_button, "field 'button'"), R.id.emb_button, "field 'button'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every reference lets the views be released even while the activity object
        // itself is still referenced.
        target.ivAttendee = null;
        target.tvAttendee = null;
        target.tvRecipient = null;
        target.tvDate = null;
        target.tvLastMessage = null;
        target.vSeparatorLastMessage = null;
        target.llLastMessage = null;
        target.editText = null;
        target.textView = null;
        target.button = null;
    }
}
