/*
 * Binds the twelve view fields of a session row holder and releases them again. bind looks up each
 * required view by its resource id in the source and casts it to the field's declared type. The
 * quoted field description names the field in the error ButterKnife raises when an id is missing
 * from the inflated row. unbind nulls exactly the same fields, so the holder stops referencing its
 * views. The holder's constructor triggers bind through ButterKnife.bind, and that must run before
 * the adapter touches any field.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.ehealth.R;

public class HomeSessionsRVAdapter$HomeSessionsViewHolder$$ViewBinder<T extends HomeSessionsRVAdapter.HomeSessionsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.rlSessionContainer = finder.castView((View) finder.findRequiredView(source, R.id.rlSessionContainer, "field 'rlSessionContainer'"), R.id.rlSessionContainer, "field 'rlSessionContainer'");
    target.rlCalendarContainer = finder.castView((View) finder.findRequiredView(source, R.id.rlCalendarContainer, "field 'rlCalendarContainer'"), R.id.rlCalendarContainer, "field 'rlCalendarContainer'");
    target.rlDateContainer = finder.castView((View) finder.findRequiredView(source, R.id.rlDateContainer, "field 'rlDateContainer'"), R.id.rlDateContainer, "field 'rlDateContainer'");
    target.textViewTime = finder.castView((View) finder.findRequiredView(source, R.id.emb_text_view_time, "field 'textViewTime'"), R.id.emb_text_view_time, "field 'textViewTime'");
    target.textViewDate = finder.castView((View) finder.findRequiredView(source, R.id.emb_text_view_date, "field 'textViewDate'"), R.id.emb_text_view_date, "field 'textViewDate'");
    target.textViewName = finder.castView((View) finder.findRequiredView(source, R.id.emb_text_view_name, "field 'textViewName'"), R.id.emb_text_view_name, "field 'textViewName'");
    target.rlDescriptionContainer = finder.castView((View) finder.findRequiredView(source, R.id.rlDescriptionContainer, "field 'rlDescriptionContainer'"), R.id.rlDescriptionContainer, "field 'rlDescriptionContainer'");
    target.textViewDescription = finder.castView((View) finder.findRequiredView(source, R.id.emb_text_view_description, "field 'textViewDescription'"), R.id.emb_text_view_description, "field 'textViewDescription'");
    target.textViewRoomName = finder.castView((View) finder.findRequiredView(source, R.id.emb_text_view_room_name, "field 'textViewRoomName'"), R.id.emb_text_view_room_name, "field 'textViewRoomName'");
    target.rlBookmark = finder.castView((View) finder.findRequiredView(source, R.id.rlBookmark, "field 'rlBookmark'"), R.id.rlBookmark, "field 'rlBookmark'");
    target.ivBookmark = finder.castView((View) finder.findRequiredView(source, R.id.emb_image_view_bookmark, "field 'ivBookmark'"), R.id.emb_image_view_bookmark, "field 'ivBookmark'");
    // No cast here, because viewRoomColor is declared as a plain View and the found view already
    // has that type.
    target.viewRoomColor = (View) finder.findRequiredView(source, R.id.emb_view_room_color, "field 'viewRoomColor'");
  }

  /**
   * Every field set in bind is cleared here. A field added to one method has to be added to the
   * other.
   */
  @Override public void unbind(T target) {
    target.rlSessionContainer = null;
    target.rlCalendarContainer = null;
    target.rlDateContainer = null;
    target.textViewTime = null;
    target.textViewDate = null;
    target.textViewName = null;
    target.rlDescriptionContainer = null;
    target.textViewDescription = null;
    target.textViewRoomName = null;
    target.rlBookmark = null;
    target.ivBookmark = null;
    target.viewRoomColor = null;
  }
}
