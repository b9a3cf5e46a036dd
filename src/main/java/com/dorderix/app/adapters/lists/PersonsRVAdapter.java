/*
 * Feeds a RecyclerView with rows of persons that can be narrowed by a text filter. Each
 * constructor copies the given list twice: allPersons is the source that filtering reads, and
 * filteredPersons is what getItemCount and onBindViewHolder show. The Filter from getFilter builds
 * a new filtered list and swaps it into filteredPersons. setPersons, clear and addPersons change
 * both lists together. A row click goes to whichever of the two listener kinds the chosen
 * constructor stored.
 */
package com.dorderix.app.adapters.lists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.Person;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.app.util.Transformations;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PersonsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

  /**
   * Only one of these two listeners is set, depending on the constructor used; the other stays
   * null.
   */
  private OnViewClickListener viewClickListener;
  private RowBinder personListener;

  public interface OnViewClickListener {
    void onItemClick(int adapterPosition, Object object, View view);
  }

  private Context context;
  private int cornerRadius;
  private List<Person> allPersons;
  /**
   * Replaced as a whole by publishResults and setPersons, so other code must not keep a reference
   * to it.
   */
  private List<Person> filteredPersons;
  private int accentColor;

  static class PersonViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.row_person_RoundedImageView) ImageView imageView;
    @Bind(R.id.row_person_name_TextViewPlus) TextView nameTextView;
    @Bind(R.id.row_person_job_TextViewPlus) TextView jobTextView;
    @Bind(R.id.row_person_company_TextViewPlus) TextView companyTextView;
    @Bind(R.id.row_person_company_RelativeLayout) ViewGroup companyRelativeLayout;
    View itemView;
    public PersonViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      ButterKnife.bind(this, itemView);
    }
  }

  public PersonsRVAdapter(Context context, List<Person> persons, RowBinder personListener) {
    initialize(context, persons);
    this.personListener = personListener;
  }

  public PersonsRVAdapter(Context context, List<Person> persons, OnViewClickListener viewClickListener) {
    initialize(context, persons);
    this.viewClickListener = viewClickListener;
  }

  /**
   * Copying the input means later changes to the caller's list do not reach the adapter. The
   * corner radius and accent colour are read once here and reused for every row.
   */
  private void initialize(Context context, List<Person> persons) {
    this.context = context;
    this.allPersons = new ArrayList<>(persons);
    this.filteredPersons = new ArrayList<>(persons);
    // getDimension returns pixels as a float; the cast truncates, so 8.75 becomes 8.
    this.cornerRadius = (int) context.getResources().getDimension(R.dimen.person_row_corner_radius);
    this.accentColor = EventManager.getInstance().getMainColor();

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_person, parent, false);
    return new PersonViewHolder(v);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
    PersonViewHolder holder = (PersonViewHolder) viewHolder;
    // position indexes the filtered list, not allPersons, so it always matches what getItemCount
    // reported.
    final Person person = this.filteredPersons.get(position);

    // A non-empty photo URL is loaded with the placeholder shown while loading, then fitted,
    // centre-cropped and rounded by cornerRadius. Otherwise the placeholder drawable itself is
    // loaded into the view.
    if (!StringUtils.isEmpty(person.getPhotoUrl())) {
      Picasso.with(this.context)
          .load(person.getPhotoUrl())
          .placeholder(R.drawable.placeholder_user_large)
          .fit()
          .centerCrop()
          .transform(Transformations.createRoundedTransformation(this.cornerRadius))
          .into(holder.imageView);
    } else {
      Picasso.with(this.context)
          .load(R.drawable.placeholder_user_large)
          .into(holder.imageView);
    }
    holder.nameTextView.setText(person.getName());
    // The person is captured at bind time, but the position is read with getAdapterPosition when
    // the click happens, so it reflects any moves since binding.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The RowBinder takes precedence; if neither listener is set, the click does nothing.
        if(personListener != null) {
          personListener.bind(viewHolder.getAdapterPosition(), person);
        } else if (viewClickListener != null) {
          viewClickListener.onItemClick(viewHolder.getAdapterPosition(), person, view);
        }
      }
    });
    holder.nameTextView.setTextColor(this.accentColor);

    // Both branches set visibility because holders are recycled. A row without a company may reuse
    // a holder whose company block was shown.
    if (!StringUtils.isEmpty(person.getCompany())) {
      holder.companyRelativeLayout.setVisibility(View.VISIBLE);
      holder.companyTextView.setText(person.getCompany());
    } else {
      holder.companyRelativeLayout.setVisibility(View.GONE);
    }

    if (!StringUtils.isEmpty(person.getJob())) {
      holder.jobTextView.setVisibility(View.VISIBLE);
      holder.jobTextView.setText(person.getJob());
    } else {
      holder.jobTextView.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    // filteredPersons can be null after publishResults stores a null results.values.
    if (this.filteredPersons == null) {
      return 0;
    } else {
      return this.filteredPersons.size();
    }
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Per the Android Filter contract, performFiltering runs off the UI thread and this method
        // runs on it, so the list swap and notify happen on the UI thread.
        filteredPersons = (List<Person>) results.values;
        notifyDataSetChanged();
      }

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList<Person> filteredArrList = new ArrayList<>();

        String filter = "";
        // The constraint and each of the name, job and company fields go through the same
        // lowercasing and stripAccents steps. A person is kept if any one field contains the
        // constraint. For example, "card" keeps someone whose name and job miss it but whose
        // company contains it.
        if (constraint != null && constraint.length() != 0) {
          filter = TextSpanUtils.stripAccents(constraint.toString().toLowerCase());
          for (Person person : allPersons) {
            String personname = TextSpanUtils.stripAccents(person.getName().toLowerCase());
            String job = TextSpanUtils.stripAccents(person.getJob().toLowerCase());
            String company = TextSpanUtils.stripAccents(person.getCompany().toLowerCase());

            if (personname.contains(filter) || job.contains(filter) || company.contains(filter)) {
              filteredArrList.add(person);
            }
          }
          results.count = filteredArrList.size();
          results.values = filteredArrList;
        } else {
          results.count = allPersons.size();
          // A null or empty constraint returns a copy of allPersons, so the two lists stay apart.
          results.values = new ArrayList<>(allPersons);
        }
        return results;
      }
    };
  }

  /**
   * Any active filter is dropped: both lists get fresh copies of the new data until the filter
   * runs again.
   */
  public void setPersons(List<Person> persons) {
    this.allPersons = new ArrayList<>(persons);
    this.filteredPersons = new ArrayList<Person>(persons);
    notifyDataSetChanged();
  }

  /**
   * Empties both lists in place instead of replacing them.
   */
  public void clear() {
    this.allPersons.clear();
    this.filteredPersons.clear();
    notifyDataSetChanged();
  }

  /**
   * Appends to both lists without re-applying any active filter to the new items. With 5 people
   * shown, the new rows start at firstNewIndex 5.
   */
  public void addPersons(List<Person> persons) {
    int firstNewIndex = 0;
    // An empty list gives size 0 anyway, so this only guards against a null filteredPersons.
    if(this.filteredPersons != null && !this.filteredPersons.isEmpty()){
      firstNewIndex = this.filteredPersons.size();
    }
    this.allPersons.addAll(persons);
    this.filteredPersons.addAll(persons);
    // Adding an empty batch to an empty adapter skips the notify. In every other case the inserted
    // range is reported, even when its count is 0.
    if(!this.allPersons.isEmpty()){
      notifyItemRangeInserted(firstNewIndex, persons.size());
    }

  }
}
