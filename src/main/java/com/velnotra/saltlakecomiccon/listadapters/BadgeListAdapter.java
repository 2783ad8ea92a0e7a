/*
 * Renders each Badge as a list row showing its name and short key, with an image loaded through
 * Picasso, and reuses a recycled row when the list supplies one. Each row has two buttons that
 * call into the SpringBoardActivity held in delegate. One passes the badge's id to
 * activateBadgeCallback, and the other passes the row position to deleteBadgeCallback. delegate is
 * a public field that the constructor never sets, so the owner has to assign it before any button
 * is tapped.
 */
package com.velnotra.saltlakecomiccon.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotra.saltlakecomiccon.R;
import com.velnotra.saltlakecomiccon.activities.SpringBoardActivity;
import com.velnotra.saltlakecomiccon.model.Badge;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BadgeListAdapter extends ArrayAdapter<Badge> {
    /**
     * Reassigned on every getView call, so after a pass over the list these fields hold the
     * buttons of whichever row was bound last.
     */
    public Button activate;
    public Button delete;
    public int item_position;
    public BadgeListAdapter(Context context, List<Badge> events) {
        super(context, 0, events);



    }

    /**
     * The owning activity must assign this before any row button is clicked, since both listeners
     * call through it.
     */
    public SpringBoardActivity delegate;

    @Override
    public View getView(int position, View row, ViewGroup parent) {


        final Badge event_info = getItem(position);
        // Captured as final so the delete listener reports this row's own position; for example,
        // tapping delete on the third row passes 2.
        final int item_position = position;

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.encoder, parent, false);
        }


        TextView badgeTitle = (TextView)row.findViewById(R.id.booth);

        ImageView badgeImage = (ImageView) row.findViewById(R.id.beaconViewContainer);


        activate = (Button) row.findViewById(R.id.activity_chooser_view_content);
        delete = (Button) row.findViewById(R.id.eventLabel);


        // Both listeners are replaced on every bind, so a recycled row reports the badge it now
        // shows and not the one it showed before.
        activate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                delegate.activateBadgeCallback(event_info.id);

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                delegate.deleteBadgeCallback(item_position);

            }
        });

        badgeTitle.setText(event_info.getName() + " - " + event_info.getShortKey());
        // With no image path, any pending Picasso load into this reused ImageView is cancelled and
        // its image cleared, so an older badge's image does not show here.
        if( event_info.getImagePath() == null){
            Picasso.with(getContext()).cancelRequest(badgeImage);
            badgeImage.setImageDrawable(null);
        }else {
            Picasso.with(getContext()).load(event_info.getImagePath()).into(badgeImage);
        }
        return row;
    }
}
