/*
 * Scans a QR code from a camera frame and acts on the decoded text. onCreate sets up the bar and
 * button, then scans at once if the camera permission is held, or requests it first. scan passes
 * the frame to decode and shows both the frame and the result. Digit-only text opens that product
 * id and an http or https link opens in the in-app web view, both closing the scanner. Any other
 * text just stays on screen.
 */
package com.mivanix.FeaturesZone.QR.Views;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

import standin.Camera;
import yairan.tr3.ir.R;

/**
 * QR scanner (F-qr): with the camera permission it takes a frame from the camera, decodes its QR code and
 * acts on the text: a link opens in the app's browser, a number opens that product, other text is shown.
 */
public class ScanActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult checks for before acting on the result.
     */
    private static final int REQUEST_CAMERA = 1;
    private TextView txtResult;
    private ImageView imgFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection direction = new MyDirection(getBaseContext());
        Pref pref = new Pref(direction.Init());
        setContentView(R.layout.act_scan);
        getWindow().getDecorView().setLayoutDirection(direction.GetLayoutDirection());
        Typeface font = Pref.GetFontApp(this);
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        TextView txtTitle = findViewById(R.id.bar_txt_title);
        txtTitle.setTypeface(font);
        txtTitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txtResult = findViewById(R.id.act_scan_txt_result);
        txtResult.setTypeface(font);
        imgFrame = findViewById(R.id.act_scan_img_frame);
        TextView btnScan = findViewById(R.id.act_scan_btn);
        btnScan.setTypeface(font);
        // Lets the user scan again, for example after a frame with no code.
        btnScan.setOnClickListener(v -> scan());
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            scan();
        else
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA)
            return;
        // An empty result, as when the request is interrupted, is treated as a refusal and closes
        // the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scan();
        } else {
            ToastAlert.makeText(this, getString(R.string.camera_permission_needed), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void scan() {
        Bitmap frame = Camera.takePicture();
        // A frame that could not be taken skips decoding and ends up as the not-found message.
        String text = frame == null ? null : decode(frame);
        // The frame is shown even when it has no code, so the user can see what was captured.
        imgFrame.setImageBitmap(frame);
        if (text == null) {
            txtResult.setText(R.string.qr_not_found);
            return;
        }
        text = text.trim();
        txtResult.setText(text);
        ActionManager actionManager = new ActionManager(this);
        // At most nine digits always fits in an int, so parseInt cannot overflow here.
        if (text.matches("\\d{1,9}")) {
            actionManager.goProductPageWithPID(Integer.parseInt(text));
            finish();
        } else if (text.toLowerCase().matches("https?://.+")) {
            actionManager.goWebViewWithUrl(text);
            finish();
        }
    }

    /** The QR code's text in the picture, or null when it holds none. */
    static String decode(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        // Copies the bitmap into a row-major ARGB array with stride w, the layout
        // RGBLuminanceSource expects.
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            // ReaderException covers a missing code as well as one that fails checksum or format
            // checks.
            return null;
        }
    }
}
