package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The grid of Smart_GalleryPhoto: one cell a picture path, shown through the given ImageLoader. A
 * tap opens the activity's context menu for the picture, whose tag is its position.
 */
public class Smart_SaveGallaryAlbumAdapter extends Smart_HSViewImageAdapter implements View.OnClickListener {

	private ImageLoader mLoader;

	public Smart_SaveGallaryAlbumAdapter(Context c, ArrayList<String> paths, ImageLoader loader) {
		super(c, paths);
		mLoader = loader;
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.img_item, p, false);
		}
		ImageView imgView = (ImageView) v.findViewById(R.id.ivGphoto);
		mLoader.displayImage("file://" + mPaths.get(pos), imgView);
		imgView.setTag(pos);
		imgView.setOnClickListener(this);
		((Activity) mContext).registerForContextMenu(imgView);
		return v;
	}

	@Override
	public void onClick(View v) {
		((Activity) mContext).openContextMenu(v);
	}
}
