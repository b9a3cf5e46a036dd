/*
 * Shows polls grouped under section titles in a RecyclerView. Each PollWrapper's getType chooses
 * the view type: 0 for a title and 1 for a poll row. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all branch on that value, and the last two throw on any other. The constructor
 * reads the theme colours once and builds a colour state list from them. Each row sets its
 * selected state from whether the poll is answered, which picks colours from the state lists. Row
 * clicks go to the RowBinder with the bound position and poll.
 */
package com.dorderix.app.adapters.lists;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorderix.app.DordeRix;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.wrapper.PollWrapper;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.ehealth.R;

import java.util.ArrayList;

public class PollsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

  static class EMBPollSectionTitleViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.emb_text_view) TextView textView;
    @Bind(R.id.vSeparator) View vSeparator;

    View itemView;

    public EMBPollSectionTitleViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;

      ButterKnife.bind(this, itemView);
    }
  }

  static class EMBPollRowViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.ivHeaderLogo) ImageView imageView;
    @Bind(R.id.emb_text_view) TextView textViewTitle;


    View itemView;

    public EMBPollRowViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      ButterKnife.bind(this, itemView);
    }
  }

  private RowBinder clickListener;
  /**
   * The constructor stores the caller's list itself, while setItems stores a copy.
   */
  private ArrayList<PollWrapper> items;
  private final DrawableColors colorFactory;

  private ColorStateList rowTextColor;

  private int strongerGreyColor;
  private int lightestGreyColor;

  /**
   * The same state array drives both the title colour list and the checkbox drawable, so both
   * react to the same states.
   */
  private int[] stateColors = {android.R.attr.state_selected, android.R.attr.state_pressed, 0};
  private final int primaryColor;

  public PollsRVAdapter(ArrayList<PollWrapper> items, RowBinder clickListener) {
    this.items = items;

    this.primaryColor = EventManager.getInstance().getMainColor();
    this.colorFactory = DrawableColors.getInstance();
    // Colours come from the application context's resources, because the constructor takes no
    // Context.
    Resources res = DordeRix.getAppContext().getResources();
    this.clickListener = clickListener;

    this.strongerGreyColor = res.getColor(R.color.emb_grey_stronger);
    this.lightestGreyColor = res.getColor(R.color.emb_grey_lightest);

    // Built once and shared by every row. Which of the two colours applies in which state is
    // decided inside buildColorStateList.
    this.rowTextColor = this.colorFactory.buildColorStateList(this.stateColors, this.strongerGreyColor, this.primaryColor);
  }

  @Override
  public int getItemViewType(int position) {
    // The wrapper's type must be 0 or 1; any other value makes onCreateViewHolder and
    // onBindViewHolder throw.
    return this.items.get(position).getType();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    switch (viewType) {
      case 0: // header
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_poll_title, parent, false);
        holder = new EMBPollSectionTitleViewHolder(v);
        break;
      case 1: // row
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_poll, parent, false);
        holder = new EMBPollRowViewHolder(v1);
        break;

      default:
        throw new IllegalArgumentException("This adapter can have only two types. 0 - HEADER, 1 - ROW");
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The holder is assumed to match the type at this position, since the bind methods cast it
    // without checking.
    switch (getItemViewType(position)) {
      case 0: {
        this.bindSectionTitle(holder, position);
      }
      break;

      case 1: {
        this.bindRow(holder, position);
      }
      break;

      default:
        throw new IllegalArgumentException("This adapter can have only two types. 0 - HEADER, 1 - ROW");
    }
  }

  private void bindSectionTitle(final RecyclerView.ViewHolder holder, final int position) {
    EMBPollSectionTitleViewHolder sectionHolder = (EMBPollSectionTitleViewHolder) holder;
    sectionHolder.textView.setText(this.items.get(position).getTitle());
    sectionHolder.textView.setTextColor(this.primaryColor);

    // A title at position 0 has no separator. Later titles show it, so a title at position 3 of a
    // six-item list is divided from the group above.
    if (position != 0) {
      if (this.items.size() > 1) {
        sectionHolder.vSeparator.setVisibility(View.VISIBLE);
      } else {
        sectionHolder.vSeparator.setVisibility(View.GONE);
      }
    } else {
      sectionHolder.vSeparator.setVisibility(View.GONE);
    }
  }

  private void bindRow(final RecyclerView.ViewHolder holder, final int position) {
    EMBPollRowViewHolder rowHolder = (EMBPollRowViewHolder) holder;
    final Poll poll = this.items.get(position).getPoll();

    // Setting color selector to checkbox
    Drawable checkboxDrawable = this.colorFactory.createStateListDrawable(this.stateColors, R.drawable.selector_ic_checkmark, this.primaryColor, this.lightestGreyColor);
    rowHolder.imageView.setImageDrawable(checkboxDrawable);

    rowHolder.textViewTitle.setText(poll.getTitle());

    rowHolder.textViewTitle.setTextColor(this.rowTextColor);

    // Setting selected on both views switches the checkbox drawable and the title colour list
    // together for answered polls.
    rowHolder.imageView.setSelected(poll.isAnswered());
    rowHolder.textViewTitle.setSelected(poll.isAnswered());

    rowHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          // Reports the position passed to bindRow when the row was bound, not a position read at
          // click time.
          clickListener.bind(position, poll);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return this.items == null ? 0 : this.items.size();
  }

  public void setItems(ArrayList<PollWrapper> items) {
    // The copy keeps later changes to the caller's list from reaching the adapter.
    this.items = new ArrayList<>(items);
    this.notifyDataSetChanged();
  }
}
