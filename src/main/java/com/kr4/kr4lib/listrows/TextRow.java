/*
 * Builds a list row that shows one title string in an inflated layout, and its sort name is that
 * same title. getView reuses a recycled view only when its tag is a ViewHolder made from the
 * layout id that getLayoutID returns now. Because every layout lookup goes through getLayoutID, a
 * subclass can switch layouts by overriding that one method.
 */
package com.kr4.kr4lib.listrows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.informa.tampabay.R;

public class TextRow implements ListRow {

    protected String title;
    /**
     * Read only by getLayoutID, so an override of that method takes precedence over this field.
     */
    public int layoutID;

    public TextRow(String title) {
        this.title = title;
        layoutID = R.layout.listrow_text_row;
    }
    public TextRow(String title, int layoutID) {
        this.title = title;
        this.layoutID = layoutID;
    }


    @Override
    public View getView(Activity activity, int position, View view, ViewGroup parent) {
        // Reinflates when the recycled view carries no holder of this class or was built from
        // another layout, so a view built by another row type is never reused here.
        if (view == null || !(view.getTag() instanceof ViewHolder) || ((ViewHolder) view.getTag()).layoutID != getLayoutID()) {

            view = activity.getLayoutInflater().inflate(getLayoutID(), null);
            ViewHolder rViewHolder = new ViewHolder();
            rViewHolder.titleText = (TextView) view.findViewById(R.id.textRowText);
            // Recorded so a later getView call can tell whether this view came from the current
            // layout id.
            rViewHolder.layoutID = getLayoutID();
            view.setTag(rViewHolder);
        }

        ViewHolder rHolder = (ViewHolder) view.getTag();
        rHolder.titleText.setText(title);
        return view;
    }

    public int getLayoutID() {
        return layoutID;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    @Override
    public String getSortName() {
        return title;
    }

    final class ViewHolder {

        TextView titleText;
        int layoutID;
    }
}
