package com.velnotra.saltlakecomiccon.activities.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.velnotra.saltlakecomiccon.R;

/**
 * The QR scanner. The camera is a device, so a text field stands in for it: "Done" returns the
 * field's text as the scanned code (extra "QR") with RESULT_OK.
 */
public class ScanQRActivity extends AppCompatActivity {

    EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);

        codeText = (EditText) findViewById(R.id.scan_code_text);

        findViewById(R.id.scan_code_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("QR", codeText.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
