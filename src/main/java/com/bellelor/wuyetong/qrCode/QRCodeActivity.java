/*
 * Scans a QR code with the Camera API: the preview is drawn on a SurfaceView, and each preview
 * frame is handed to ZXing. surfaceCreated opens the camera when permission is already held, and
 * the permission grant opens it otherwise. openCamera ignores a second call while a camera is
 * open. onPause stops and releases the camera. The first frame that decodes sets the result and
 * finishes the activity.
 */
package com.bellelor.wuyetong.qrCode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code from the back camera's preview; the text goes back as result 20011, extra "result".
 */
public class QRCodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
    private SurfaceView surfaceView;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        surfaceView.getHolder().addCallback(this);
        if (!hasCameraPermission())
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private boolean hasCameraPermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, or a denial leaves the camera
        // closed and the screen blank.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            openCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if (hasCameraPermission())
        {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }

    private void openCamera()
    {
        // This guard prevents a second Camera.open, which throws while this process holds the
        // camera.
        if (camera != null)
        {
            return;
        }
        camera = Camera.open();
        try
        {
            camera.setPreviewDisplay(surfaceView.getHolder());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (camera != null)
        {
            // The callback is cleared before release so onPreviewFrame does not run on a released
            // camera, and nulling the field lets openCamera open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the full preview frame, and the leading bytes are read as the luminance
        // plane, as in the default NV21 preview format.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try
        {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The decoded text goes back under result code 20011, which FirstActivity matches
            // together with request code 20010.
            setResult(20011, new Intent().putExtra("result", result.getText()));
            finish();
        }
        catch (ReaderException e)
        {
            //这一帧没有二维码
        }
    }
}
