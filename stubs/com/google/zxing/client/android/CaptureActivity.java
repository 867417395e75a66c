/*
 * Stand-in for the camera scanner (the ZXing Barcode Scanner's CaptureActivity; a camera can't be
 * had here). It answers the "com.google.zxing.client.android.SCAN" intent: the code is typed into
 * its text field instead of read by the camera, and its button returns RESULT_OK with the code as
 * "SCAN_RESULT" (and "SCAN_RESULT_FORMAT"). Back returns RESULT_CANCELED, as the scanner does.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    private EditText codeField;
    private Button scanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeField = new EditText(this);
        codeField.setInputType(InputType.TYPE_CLASS_TEXT);
        codeField.setHint("Codice");
        scanButton = new Button(this);
        scanButton.setText("OK");
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent("com.google.zxing.client.android.SCAN");
                result.putExtra("SCAN_RESULT", codeField.getText().toString());
                // The format is always QR_CODE here, whatever is typed; the real scanner reports
                // the format it read.
                result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
                setResult(RESULT_OK, result);
                finish();
            }
        });
        layout.addView(codeField);
        layout.addView(scanButton);
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }

    /** The field the code is typed into. */
    public EditText getCodeField() {
        return codeField;
    }

    /** The button that returns the typed code. */
    public Button getScanButton() {
        return scanButton;
    }
}
