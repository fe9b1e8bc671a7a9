package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The grid of Smart_GalleryPhoto: one cell a picture path, shown through the given ImageLoader. A
 * tap opens the activity's context menu for the picture, whose tag is its position.
 */
public class Smart_SaveGallaryAlbumAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity mActivity;
	private ArrayList<String> mPaths;
	private ImageLoader mLoader;

	public Smart_SaveGallaryAlbumAdapter(Context c, ArrayList<String> paths, ImageLoader loader) {
		mActivity = (Activity) c;
		mPaths = paths;
		mLoader = loader;
	}

	public int getCount() {
		return mPaths.size();
	}

	public Object getItem(int pos) {
		return mPaths.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		if (v == null) {
			v = LayoutInflater.from(mActivity).inflate(R.layout.img_item, p, false);
		}
		ImageView imgView = (ImageView) v.findViewById(R.id.ivGphoto);
		mLoader.displayImage("file://" + mPaths.get(pos), imgView);
		imgView.setTag(pos);
		imgView.setOnClickListener(this);
		mActivity.registerForContextMenu(imgView);
		return v;
	}

	@Override
	public void onClick(View v) {
		mActivity.openContextMenu(v);
	}
}
