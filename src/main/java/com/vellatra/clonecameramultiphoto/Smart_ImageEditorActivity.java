package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image at the "imguri" extra; its save control writes that image as PNG to the path in
 * the "output" extra and answers RESULT_OK with that file's URI in "muri". Back finishes it
 * cancelled.
 */
public class Smart_ImageEditorActivity extends Activity implements View.OnClickListener {

	Bitmap image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_image_editor);
		image = BitmapFactory.decodeFile(Uri.parse(getIntent().getStringExtra("imguri")).getPath());
		((ImageView) findViewById(R.id.ivImgPhoto)).setImageBitmap(image);
		findViewById(R.id.ivSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		File output = new File(getIntent().getStringExtra("output"));
		try {
			FileOutputStream fos = new FileOutputStream(output);
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			setResult(RESULT_OK, new Intent().putExtra("muri", Uri.fromFile(output).toString()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
}
