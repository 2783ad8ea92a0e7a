/*
 * Launches the pass screen with different extras and checks how it shows whether a pass is still
 * valid: a coloured status strip for fast passes and an expiry overlay for panel passes. The last
 * test books and holds a badge through BadgeSectionJobTest's helpers, opens the badge manager and
 * follows a row of each section into its pass. It then decodes the QR image with ZXing and
 * compares the encoded text.
 */
package com.velnotra.saltlakecomiccon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velnotra.saltlakecomiccon.activities.ActivityPassView;
import com.velnotra.saltlakecomiccon.activities.dashboard.ManageCredentialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PassJobTest extends AppTestBase {

    /**
     * Sets the current event to 7075 before building the intent. Key and value add the one extra
     * each test varies: validate_time for fast passes, panel_id for panel passes.
     */
    private static ActivityPassView pass(boolean fast, String key, String value) {
        MainApplication.getInstance().current_event_id = "7075";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPassView.class)
                .putExtra("title", "Autograph Line").putExtra("desc", "Friday 10:00 AM")
                .putExtra("fast_pass", fast).putExtra(key, value);
        return launch(ActivityPassView.class, intent);
    }

    /**
     * Reads which drawable resource the status strip's background was made from, so the assertions
     * compare resource ids rather than pixels.
     */
    private static int strip(ActivityPassView pass) {
        return shadowOf(pass.view_status.getBackground()).getCreatedFromResId();
    }

    @Test
    public void fastPassStripIsGreenForAValidTimeAndRedForAPastOne() {
        ActivityPassView valid = pass(true, "validate_time", "701");
        ActivityPassView past = pass(true, "validate_time", "702");
        // The two screens answer independently, so the wait covers both before either strip is
        // checked. Time 701 is expected to be valid and 702 past.
        waitFor("both answers", () -> strip(valid) != 0 && strip(past) != 0);
        assertEquals(R.drawable.scangreen, strip(valid));
        assertEquals(R.drawable.scanred, strip(past));
        // The expected text lists the screen's labels one per line, ending with the Fast Pass
        // label that fast_pass true brings.
        assertEquals("Back\nAutograph Line\nFriday 10:00 AM\nFast Pass\n", textOf(valid.findViewById(android.R.id.content)));
    }

    @Test
    public void panelPassShowsTheExpiredOverlayUnlessItsTimeIsValid() {
        ActivityPassView past = pass(false, "panel_id", "502");
        waitFor("the expired overlay", () -> past.expire_view.getVisibility() == View.VISIBLE);
        // Panel 502 is past, so its overlay appears by itself. For panel 501 the test forces the
        // overlay visible and calls checkTime again, so a valid time must actively hide it.
        ActivityPassView valid = pass(false, "panel_id", "501");
        valid.expire_view.setVisibility(View.VISIBLE);
        valid.checkTime();
        waitFor("the overlay to hide", () -> valid.expire_view.getVisibility() == View.GONE);
    }

    /** Opens the first row's pass from a section of the badge manager and reads its QR code as a scanner would. */
    private static String scanPass(ManageCredentialActivity board, int tab) throws Exception {
        // Clicking the tab switches the section. The wait ends once the empty-list notice is gone,
        // meaning the section has rows.
        board.findViewById(tab).performClick();
        ListView table = board.findViewById(R.id.badge_data_table);
        waitFor("the section", () -> board.findViewById(R.id.no_credentials).getVisibility() == View.GONE);
        // Builds row 0 fresh from the adapter and clicks its title, which starts the pass screen;
        // nextStarted hands that intent to launch.
        table.getAdapter().getView(0, null, table).findViewById(R.id.monthTitle).performClick();
        ImageView qr = launch(ActivityPassView.class, nextStarted(board)).findViewById(R.id.search_voice_btn);
        waitFor("the QR code", () -> picassoDelivered(qr));
        Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels, with a stride equal to the width, into the array
        // RGBLuminanceSource needs. decode throws if no QR code is found, which fails the test.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void passesFromTheBadgeSectionsShowTheQrOfTheirBarCodeOrBadgeKey() throws Exception {
        // Books panel 501 for badge BADGE-ACT-2 and holds it so the panels section has a row. The
        // photos section's first pass is expected to encode AUT-801.
        BadgeSectionJobTest.api().bookPanel("7075", "501", "BADGE-ACT-2").execute();
        BadgeSectionJobTest.hold(4, "BADGE-ACT-2", "ACT2", "VIP Pass");
        openEvent();
        ManageCredentialActivity board = launch(ManageCredentialActivity.class);
        assertEquals("AUT-801", scanPass(board, R.id.section_photos));
        assertEquals("BADGE-ACT-2", scanPass(board, R.id.section_panels));
    }
}
