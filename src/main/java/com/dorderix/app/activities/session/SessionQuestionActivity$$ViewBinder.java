/*
 * Binds the question screen's editor, remaining-character label and send button from the layout
 * into SessionQuestionActivity's fields by id, through ButterKnife's required-view lookup and cast
 * to each field's type.
 */
package com.dorderix.app.activities.session;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class SessionQuestionActivity$$ViewBinder<T extends SessionQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emb_edit_text, "field 'editTextQuestion'");
    target.editTextQuestion = finder.castView(view, R.id.emb_edit_text, "field 'editTextQuestion'");
    view = finder.findRequiredView(source, R.id.emb_text_view, "field 'textViewRemainingCharacters'");
    target.textViewRemainingCharacters = finder.castView(view, R.id.emb_text_view, "field 'textViewRemainingCharacters'");
    view = finder.findRequiredView(source, R.id.emb_button, "field 'buttonSendQuestion'");
    target.buttonSendQuestion = finder.castView(view, R.id.emb_button, "field 'buttonSendQuestion'");
  }

  /**
   * Clears all three fields so the activity no longer holds references to the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.editTextQuestion = null;
    target.textViewRemainingCharacters = null;
    target.buttonSendQuestion = null;
  }
}
