/*
 * Fills the dashboard grid with one cell per DashboardButton, showing its name in white on the
 * event style's primary colour.
 */
package com.velnotra.saltlakecomiccon.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.model.DashboardButton;
import com.velnotra.saltlakecomiccon.model.EventStyle;

import java.util.ArrayList;

/**
 * The dashboard grid: a cell per button with its name, in the event's primary colour.
 */
public class DashboardIconAdapter extends ArrayAdapter<DashboardButton> {

    EventStyle style;

    public DashboardIconAdapter(Context context, ArrayList<DashboardButton> buttons, EventStyle style) {
        // Resource id 0 is passed because getView inflates its own cell layout instead.
        super(context, 0, buttons);
        this.style = style;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        // Only a new cell is inflated; a reused one is refilled below.
        if (cell == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            cell = inflater.inflate(R.layout.dashboard_cell, parent, false);
        }

        TextView nameText = (TextView) cell.findViewById(R.id.dashboard_cell_name);
        nameText.setText(getItem(position).name);
        nameText.setTextColor(Color.WHITE);
        // primaryColor is used directly as an int colour, the same for every cell.
        cell.setBackgroundColor(style.primaryColor);

        return cell;
    }
}
