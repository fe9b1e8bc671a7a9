/*
 * Supplies the thumbnail cells of the clone editors' grid. getView decodes the shot at each
 * position scaled to its ImageView, reusing any recycled row. getItemId returns the position, so
 * item ids and positions agree.
 */
package com.vellatra.clonecameramultiphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The thumbnails of the clone editors' grid, one a shot path in order, so that position n is shot
 * n.
 */
public class Smart_HSViewImageAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * The caller's list itself is kept, not a copy.
	 */
	ArrayList<String> mPaths;

	public Smart_HSViewImageAdapter(Context c, ArrayList<String> paths) {
		mContext = c;
		mPaths = paths;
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
		// Inflates a row only when the grid has none to recycle.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.main_row_image_listadapter, p, false);
		}
		ImageView thumb = (ImageView) v.findViewById(R.id.ivImageThumb);
		// Passes the ImageView's layout width and height as the requested size, so the shot is
		// decoded for the thumbnail rather than read at full size.
		thumb.setImageBitmap(Smart_CloneEditing.decodeSampledFile(mPaths.get(pos), thumb.getLayoutParams().width,
				thumb.getLayoutParams().height));
		return v;
	}
}
