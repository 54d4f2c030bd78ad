/*
 * Scans QR codes from the live camera preview. The camera is opened in onResume and released in
 * onPause, and surfaceCreated attaches it to the preview surface. Each preview frame goes to
 * onPreviewFrame, which tries to decode it with ZXing. The first successful decode opens the
 * browser screen with the decoded text as its URL and finishes this activity.
 */
package com.example.mystore;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：相机预览的每一帧交给zxing识别，识别出二维码后在浏览器中打开
 */
public class RuntScanQRcodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * Set on the first successful decode, so frames that still arrive before finish() takes effect
	 * do not start a second browser screen.
	 */
	private boolean decoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitleBar(HIDE_RIGHT);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A failure to open or start the camera is only logged; onPause and surfaceCreated
			// check camera for null before using it.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("RuntScanQRcode", "camera", e);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no further frame reaches
			// onPreviewFrame with a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The surface can exist while camera is null, for example after a failed open; then
			// nothing is attached.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			Log.e("RuntScanQRcode", "preview", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (decoded || data == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			// Covers the whole frame, with a crop from (0,0) to the full preview size and no
			// mirroring; ZXing reads only the luminance plane, which comes first in the default
			// NV21 preview format.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			// decode throws when the frame holds no readable QR code; the catch below drops that
			// frame and leaves decoded false, so the next frame is tried.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			decoded = true;
			Intent intent = new Intent(mContext, RuntBrowserActivity.class);
			intent.putExtra(PARAMS_URL, result.getText());
			intent.putExtra(PARAMS_TITLE, "扫描结果");
			startActivity(intent);
			finish();
		} catch (Exception e) {
			// 这一帧没有二维码，等下一帧
		}
	}
}
