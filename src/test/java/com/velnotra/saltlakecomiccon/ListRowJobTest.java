/*
 * Checks that TitleRow and TextRow each build their own layout holding the title in textRowText: a
 * dark background for titles and white for text. A TextRow reuses a convert view of its own kind,
 * but not one built by a TitleRow.
 */
package com.velnotra.saltlakecomiccon;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kr4.kr4lib.listrows.TextRow;
import com.kr4.kr4lib.listrows.TitleRow;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class ListRowJobTest extends AppTestBase {

    @Test
    public void rowsRenderTheirTitleInTheirOwnLayouts() {
        // A launched Activity is the context used to inflate the rows.
        Activity activity = launch(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        View title = new TitleRow("Comic Con 2018").getView(activity, 0, null, parent);
        View text = new TextRow("Schedule").getView(activity, 1, null, parent);
        assertEquals("Comic Con 2018", titleOf(title));
        assertEquals("Schedule", titleOf(text));
        assertEquals(0xFF37474F, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) text.getBackground()).getColor());

        // A TextRow view passed as the convert view comes back as the same object with the new
        // text.
        assertSame(text, new TextRow("Guests").getView(activity, 2, text, parent));
        assertEquals("Guests", titleOf(text));
        // A TitleRow view is not reused by a TextRow, which builds a new white row instead.
        View reused = new TextRow("Exhibitors").getView(activity, 3, title, parent);
        assertNotSame(title, reused);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) reused.getBackground()).getColor());
    }

    private static String titleOf(View row) {
        return ((TextView) row.findViewById(R.id.textRowText)).getText().toString();
    }
}
