package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher's screen: the camera button opens the clone camera, the gallery button the saved
 * pictures.
 */
public class Smart_mainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.gallery).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera) {
			startActivity(new Intent(this, Smart_CameraActivity.class));
		} else {
			startActivity(new Intent(this, Smart_GalleryPhoto1.class));
		}
	}
}
