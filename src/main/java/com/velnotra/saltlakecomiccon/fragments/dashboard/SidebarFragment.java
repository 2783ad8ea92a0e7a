/*
 * Builds a title row with the event's name, then a text row per dashboard button, and shows the
 * subset matching the search box, refiltered on every edit. setup rebuilds the rows from the
 * stored event style and must run after onCreateView, since it reads the search box. A tap on a
 * text row goes to the springboard's onItemClick with that button's index.
 */
package com.velnotra.saltlakecomiccon.fragments.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.kr4lib.listrows.TextRow;
import com.kr4.kr4lib.listrows.TitleRow;
import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;
import com.velnotra.saltlakecomiccon.model.DashboardButton;
import com.velnotra.saltlakecomiccon.model.EventStyle;
import com.velnotra.saltlakecomiccon.store.EventStyleStore;

import java.util.ArrayList;

/**
 * The springboard's drawer: the event's name, then its sections, filtered by the search box.
 */
public class SidebarFragment extends Fragment {

    public EditText searchBox;
    ListView sectionList;

    // rows.get(i + 1) is the row of style.buttons.get(i)
    ArrayList<ListRow> rows = new ArrayList<>();
    /**
     * The rows on screen, rebuilt by each filter; every adapter position refers to this list.
     */
    ArrayList<ListRow> shownRows = new ArrayList<>();

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shownRows.size();
        }

        @Override
        public Object getItem(int position) {
            return shownRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Title and text rows have different layouts, so each is recycled only as its own kind.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Title rows are view type 0 and all others type 1, within the count of 2 above.
            return shownRows.get(position) instanceof TitleRow ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row inflates or refills its own view, given a recycled one of the same type.
            return shownRows.get(position).getView(getActivity(), position, convertView, parent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sidebar, container, false);

        searchBox = (EditText) view.findViewById(R.id.sidebar_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        sectionList = (ListView) view.findViewById(R.id.sidebar_list);
        sectionList.setAdapter(adapter);
        sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ListRow row = shownRows.get(position);
                // Positions index shownRows, so the button index comes from the full rows list:
                // with rows [title, A, B] and a filter showing [title, B], tapping position 1
                // finds B at index 2 and passes 1. Taps on the title do nothing.
                if (!(row instanceof TitleRow)) {
                    ((SpringBoardActivity) getActivity()).onItemClick(null, v, rows.indexOf(row) - 1, 0);
                }
            }
        });

        return view;
    }

    public void setup() {
        EventStyle style = EventStyleStore.getInstance(getActivity()).getEventStyleById(MainApplication.getInstance().current_event_id);

        // A new list, so rows from an earlier event are dropped.
        rows = new ArrayList<>();
        rows.add(new TitleRow(style.name));
        for (DashboardButton button : style.buttons) {
            rows.add(new TextRow(button.name));
        }
        // Reapplies the current query, so the new rows appear filtered by what the box already
        // holds.
        filter(searchBox.getText().toString());
    }

    void filter(String text) {
        String query = text.toLowerCase();
        shownRows = new ArrayList<>();
        for (ListRow row : rows) {
            // Title rows stay whatever the query; matching ignores case, so "fa" keeps "FAQ", and
            // an empty query keeps every row.
            if (row instanceof TitleRow || row.getSortName().toLowerCase().contains(query)) {
                shownRows.add(row);
            }
        }
        // Only the list reference changed, so the adapter must be told to redraw.
        adapter.notifyDataSetChanged();
    }

    public void reset() {
        // Clearing the text fires the watcher, which shows every row again.
        searchBox.setText("");
    }
}
