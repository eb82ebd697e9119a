/*
 * Feeds Country names to an AdapterView, such as a spinner, through matching normal and drop-down
 * rows, and filters them by typed words. getCount and getItem read the countries list. The filter
 * replaces that list with each result and redraws. The first filtering run copies the full list
 * into filteredCountries, and every later run searches that copy. Clearing the query therefore
 * restores all countries. Each row shows only the name, since the abbreviation view is filled and
 * then hidden.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.objects.Country;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mia.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends BaseAdapter implements Filterable {
    /**
     * The list currently shown; after filtering, the latest result.
     */
    private List<Country> countries;
    /**
     * Null until the first filter run. After that it is the unfiltered snapshot that every search
     * starts from.
     */
    private List<Country> filteredCountries;

    //Define a ViewHolder to represent a new Country object
    //This is used to locate the views in the adapter,
    //prevents the system needing to locate them multiple times
    private static class CountryViewHolder {
        private TextView nameView;
        private TextView abbrevView;
    }

    public CountryAdapter(List<Country> items) {
        this.countries = items;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int location) {
        return countries.get(location);
    }

    @Override
    public long getItemId(int location) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A fresh holder is filled only for a new row; a recycled row supplies its own holder from
        // the tag.
        CountryViewHolder viewHolder = new CountryViewHolder();

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.country_listitem, parent, false);

            //Initialize the views in the view holder
            viewHolder.nameView = (TextView) view.findViewById(R.id.country_name);
            viewHolder.abbrevView = (TextView) view.findViewById(R.id.country_abbrev);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CountryViewHolder) view.getTag();
        }

        Country country = getItem(position);

        //Set the views in the view holder to the country object's data
        viewHolder.nameView.setText(country.getName());
        viewHolder.abbrevView.setText(country.getAbbreviation());
        // The abbreviation is set but hidden, so only the name shows in the drop-down.
        viewHolder.abbrevView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // Runs on a worker thread, as Filter does, and reads the snapshot rather than the
            // currently shown list.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<Country> filteredList = new ArrayList<>();

                // Taken from countries on the first run, before any result has replaced that list.
                if (filteredCountries == null) {
                    filteredCountries = new ArrayList<>(countries);
                }

                if (constraint != null && constraint.length() != 0) {

                    // The query is lowercased and split on single spaces. Empty pieces from double
                    // spaces and repeated words are dropped. "united  king" gives [united, king].
                    String[] searchExpressions = constraint.toString().toLowerCase().toString().split(" ");
                    List<String> filtersExpression = new ArrayList<>();

                    if (searchExpressions != null) {
                        for (String searchTerm : searchExpressions) {
                            if (!searchTerm.isEmpty() && !filtersExpression.contains(searchTerm)) {
                                filtersExpression.add(searchTerm);
                            }
                        }
                    }

                    if (!filtersExpression.isEmpty()) {
                        for (int i = 0; i < filteredCountries.size(); i++) {
                            Country country = filteredCountries.get(i);

                            String name = country.getName().toLowerCase();

                            boolean visible = true;

                            // A country stays only if its lowercased name contains every term.
                            // With [united, king], "United Kingdom" passes and "United States"
                            // fails on "king".
                            for (String searchTerm : filtersExpression) {
                                if (!name.contains(searchTerm)) {
                                    visible = false;
                                    break;
                                }
                            }

                            if (visible) {
                                filteredList.add(country);
                            }
                        }

                        filterResults.count = filteredList.size();
                        filterResults.values = filteredList;
                    } else {
                        filterResults.count = filteredCountries.size();
                        filterResults.values = filteredCountries;
                    }
                } else {
                    filterResults.count = filteredCountries.size();
                    filterResults.values = filteredCountries;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    try {
                        Object filteredItems = results.values;
                        if (filteredItems != null) {
                            // Unchecked cast. If it throws, the exception is logged under the
                            // MIA_EXCEPTION tag and the shown list stays as it was.
                            countries = (List<Country>) results.values;
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Timber.tag("MIA_EXCEPTION").e(e);
                    }
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Same holder reuse as getDropDownView: a new holder only when the row is new.
        CountryViewHolder viewHolder = new CountryViewHolder();

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Like the drop-down view, this inflates against the parent so the root layout
            // params apply.
            view = inflater.inflate(R.layout.country_listitem, parent, false);

            //Initialize the views in the view holder
            viewHolder.nameView = (TextView) view.findViewById(R.id.country_name);
            viewHolder.abbrevView = (TextView) view.findViewById(R.id.country_abbrev);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CountryViewHolder) view.getTag();
        }

        Country country = getItem(position);

        //Set the views in the view holder to the country object's data
        viewHolder.nameView.setText(country.getName());
        viewHolder.abbrevView.setText(country.getAbbreviation());
        // As in the drop-down row, only the name is visible.
        viewHolder.abbrevView.setVisibility(View.GONE);

        return view;
    }
}
