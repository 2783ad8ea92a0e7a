/*
 * Shows Goal entries as a chain of rows. Each row's image depends on whether the goal is completed
 * and whether the row is first, last or in between. Completion is checked by looking up the goal
 * id, as a string, in MainApplication's completed_goals collection. Unfinished goals are drawn
 * faded, with placeholder name and description, so their text stays hidden until they are
 * completed.
 */
package com.velnotra.saltlakecomiccon.listadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.MainApplication;
import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.model.Goal;

import java.util.ArrayList;

public class ScavengerAdapter extends ArrayAdapter<Goal> {
    /**
     * The item count is taken once in the constructor and used to find the last row.
     */
    int data_length;
    public ScavengerAdapter(Context context, ArrayList<Goal> Items) {
        super(context, 0, Items);
        data_length = Items.size();

    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {


        final Goal event_info = getItem(position);


        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.listrow_guest_stripe, parent, false);
        }

        final TextView nameText = (TextView)row.findViewById(R.id.fullScheduleText);
        final TextView descriptionText = (TextView)row.findViewById(R.id.generalInfoButton);
        final ImageView image = (ImageView)row.findViewById(R.id.manual_cancel);

        Bitmap imageBitmap;

        nameText.setText(event_info.name);
        descriptionText.setText(event_info.description);


        // Goal ids are turned into strings because completed_goals is searched for string values.
        Boolean completed = MainApplication.getInstance().completed_goals.contains(String.valueOf(event_info.id));


        if(completed){
            imageBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.set_1_7);
            // Later checks win. With a single goal, position 0 is also the last row (0 + 1 == 1),
            // so the last-row image replaces the first-row one.
            if(position == 0)
            {
                imageBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.set_1_6);
            }
            if(position+1 == data_length){
                imageBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.set_1_3);
            }
        } else {
            // Unfinished goals use a separate set of three images for the middle, first and last
            // rows.
            imageBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.set_1_4);
            if(position == 0)
            {
                imageBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.set_1_5);
            }
            if(position+1 == data_length){
                imageBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.set_1_2);
            }

        }
        image.setImageBitmap(imageBitmap);


        if(completed){
            Log.i("VENDORDEBUG","COMPLETE ID: "+event_info.id);
        }

        if(!completed){
            // The int alpha runs from 0 to 255, so 32 is about one eighth opaque; the else branch
            // restores 255 because a recycled row may arrive faded.
            image.setAlpha(32);
            // These overwrite the text set above, so an unfinished goal never shows its real name
            // or description.
            nameText.setText("???");
            descriptionText.setText("Keep Searching..");
        } else {
            image.setAlpha(255);
        }

        return row;
    }
}
