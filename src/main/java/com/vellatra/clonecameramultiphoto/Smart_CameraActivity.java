/*
 * Collects the shots for the clone editors from the hardware camera. Preview starts only once both
 * the camera (opened in onResume) and the preview surface (reported by surfaceCreated) exist, so
 * whichever comes second starts it. The capture button asks for a JPEG with this activity as the
 * callback. onPictureTaken writes the bytes to the next numbered file, adds its path and updates
 * the counter. The apply button picks an editor from how many paths are held.
 */
package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes 2 to 4 shots of one scene into tempclone/Image-<n>.jpg and opens the clone editor for the
 * number held, with their paths in the "PicList" extra. The activity is the camera's picture
 * callback.
 */
public class Smart_CameraActivity extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback, Camera.PictureCallback {

	Camera camera;
	SurfaceHolder holder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview needs it because the
	 * surface can appear before or after onResume opens the camera.
	 */
	boolean surfaceReady;
	TextView txt_img_counter;
	/**
	 * Paths in shot order; its size also numbers the next file, so the first shot is Image-1.jpg.
	 */
	ArrayList<String> picList = new ArrayList<String>();
	File dirfold = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempclone/");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		holder = ((SurfaceView) findViewById(R.id.surfaceView1)).getHolder();
		holder.addCallback(this);
		txt_img_counter = (TextView) findViewById(R.id.txt_img_counter);
		findViewById(R.id.capture).setOnClickListener(this);
		findViewById(R.id.btnApply).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// Does nothing if the surface is not yet created; surfaceCreated then starts the preview.
		startPreview();
	}

	@Override
	protected void onPause() {
		camera.stopPreview();
		camera.release();
		// Cleared so that a surfaceCreated arriving while paused does not start a preview on the
		// released camera.
		camera = null;
		super.onPause();
	}

	private void startPreview() {
		if (camera != null && surfaceReady) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.capture) {
			// No shutter or raw callback is given; only the JPEG data comes back, to
			// onPictureTaken.
			camera.takePicture(null, null, this);
			return;
		}
		Class<?> editor;
		// Example: three held paths open the three-shot editor. Four go to the default, and the
		// count never exceeds four because onPictureTaken stops adding at four.
		switch (picList.size()) {
		case 0:
		case 1:
			Toast.makeText(this, "Take at least two shots", Toast.LENGTH_SHORT).show();
			return;
		case 2:
			editor = Smart_CloneEditing_For_twoPic.class;
			break;
		case 3:
			editor = Smart_CloneEditing_For_ThreePic.class;
			break;
		default:
			editor = Smart_CloneEditing.class;
		}
		startActivity(new Intent(this, editor).putStringArrayListExtra("PicList", picList));
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// At most four shots are held; the editors remove the Image- files once they are done.
		if (picList.size() < 4) {
			dirfold.mkdirs();
			// Example: with two paths held the new file is Image-3.jpg. A path is added only after
			// its write succeeds, so a failed write reuses the same number on the next shot.
			File file = new File(dirfold, "Image-" + (picList.size() + 1) + ".jpg");
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
				picList.add(file.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			txt_img_counter.setText("" + picList.size());
		}
		// The camera stops its preview after taking a picture, so it is restarted here. This also
		// happens when four shots are already held and the new data is dropped.
		camera.startPreview();
	}
}
