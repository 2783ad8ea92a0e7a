/*
 * Draws one cell per category name in all, prefixing a check mark and using the selected colours
 * when the name is also in selected, and the plain colours otherwise. setData swaps both lists and
 * redraws the grid.
 */
package com.velnotra.saltlakecomiccon.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.R;

import java.util.ArrayList;

/**
 * The genre grid of the user settings: a cell per category, the selected ones marked.
 */
public class CategoryListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> all = new ArrayList<>();
    /**
     * Both lists start empty, so the grid has no cells until setData is called.
     */
    ArrayList<String> selected = new ArrayList<>();

    public CategoryListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<String> all, ArrayList<String> selected) {
        // The caller's lists are kept, not copied, so later changes to them show after the next
        // notifyDataSetChanged.
        this.all = all;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return all.size();
    }

    @Override
    public Object getItem(int position) {
        return all.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        // Cells are reused; both branches below set text, text colour and background, so a reused
        // cell keeps nothing from its last category.
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.category_cell, parent, false);
        }

        String category = all.get(position);
        TextView nameText = (TextView) cell.findViewById(R.id.category_cell_name);
        // Matching uses equals on the names, so "Anime" in selected shows the cell as "✓ Anime".
        if (selected.contains(category)) {
            nameText.setText("\u2713 " + category);
            nameText.setTextColor(Color.WHITE);
            cell.setBackgroundColor(Color.parseColor("#031C37"));
        } else {
            nameText.setText(category);
            nameText.setTextColor(Color.BLACK);
            cell.setBackgroundColor(Color.parseColor("#E0E0E0"));
        }

        return cell;
    }
}
