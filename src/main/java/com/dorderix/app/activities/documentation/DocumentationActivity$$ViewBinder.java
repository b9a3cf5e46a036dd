/*
 * Binds DocumentationActivity's single text view field: bind finds the required view by id and
 * casts it into tvDocumentation, and unbind sets that field back to null.
 */
package com.dorderix.app.activities.documentation;

import android.view.View;

import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.ehealth.R;

public class DocumentationActivity$$ViewBinder<T extends DocumentationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDocumentation, "field 'tvDocumentation'");
    target.tvDocumentation = finder.castView(view, R.id.tvDocumentation, "field 'tvDocumentation'");
  }

  @Override public void unbind(T target) {
    target.tvDocumentation = null;
  }
}
