/*
 * Shows every file in BASE in a grid whose cells are sized from a third of the screen width,
 * decoding each picture at a quarter of its width and height. It offers view, share, set-as and
 * delete actions from a context menu. Building the inner ImageAdapter calls FillList, which fills
 * mList with names relative to BASE and asks the media scanner to index each entry. Tapping a
 * picture stores its position in mPosition and opens the context menu, whose handlers rebuild the
 * file path from BASE and mList at that position.
 */
package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class Smart_GalleryPhoto1 extends Activity implements View.OnClickListener {
	
	
	static String PackageName;
	
	Button back;
	
	
	GridView grvFiles;
	ImageButton ibStart;
	ImageAdapter mAdapter;

	public static final String BASE = Environment
			.getExternalStorageDirectory().getAbsolutePath()+"/CloneYourSelfCam/";
	/**
	 * Names relative to BASE, in the order listFiles returned them, which File does not define.
	 */
	private ArrayList<String> mList;
	private File[] mListFiles;
	private int mPosition;
	private PowerManager pm;
	
	/**
	 * Cell size set by the ImageAdapter constructor; both stay zero until it runs.
	 */
	int width=0,height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_photo1);	
		PackageName=getResources().getString(R.string.app_name);
		
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);  
	    grvFiles=(GridView)findViewById(R.id.grvFiles);
	    // Creating the adapter fills mList and sizes the cells, so it comes before setAdapter,
	    // which asks getCount.
	    mAdapter=new ImageAdapter(this);
		grvFiles.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		grvFiles.invalidateViews();
		System.gc();
		
		back=(Button)findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(Smart_GalleryPhoto1.this, Smart_mainActivity.class);
				startActivity(in);
				finish();
			}
		});
	}
	
private void doAssignToContact() {
		
		Uri uri=Uri.fromFile(new File(BASE +mList.get(mPosition)));
		final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("mimeType", "image/png");			
		startActivityForResult(Intent.createChooser(intent,"Set As"), 200);

	}
	
	
	
/**
 * On OK the file is deleted, mList is rebuilt from the folder, and the adapter is told to redraw;
 * cancel only closes the dialog.
 */
private void doRemove() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Remove...");
	builder.setMessage("Do you want remove this file?");
	builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {


			File f = new File(BASE +mList.get(mPosition));		
			f.delete();
			FillList();						
			mAdapter.notifyDataSetChanged();
			grvFiles.invalidateViews();
			
		}
	});
	builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	});
	builder.show();
}

private void doShare() {
	Intent intent = new Intent(Intent.ACTION_SEND);
	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(BASE +mList.get(mPosition))));
	intent.setType("image/*");			
	startActivity(Intent.createChooser(intent,"Send..."));
}

private void doView() {
	Intent intent = new Intent(); 
    intent.setAction(Intent.ACTION_VIEW); 
    intent.setDataAndType(Uri.fromFile(new File(BASE +mList.get(mPosition))), "image/*"); 
    startActivity(intent);
}
/**
 * If BASE cannot be listed, listFiles returns null and the loop throws; the empty catch then
 * leaves mList empty. Any other exception also stops the loop, keeping the names added so far.
 */
private void FillList(){
	try {
		mList=new ArrayList<String>();
		
		
		File targetDirectory = new File(BASE);
		mListFiles=targetDirectory.listFiles();
		
		for (File file : mListFiles) {
			// The scan request is sent for every entry, directories included, before the directory
			// check.
			refreshGallery(file);
			
			if(!file.isDirectory()){
				
				
				// Relativizing against BASE strips the folder, so BASE + "img1.png" yields
				// "img1.png".
				String s = new File(BASE).toURI().relativize(file.toURI()).getPath();
				mList.add(s);
			}
		}
	} catch (Exception e) {
	}
	
}
/**
 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the file's Uri so the system media store picks it
 * up.
 */
private void refreshGallery(File file) {
	
	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	Uri contentUri = Uri.fromFile(file);
	mediaScanIntent.setData(contentUri);
	sendBroadcast(mediaScanIntent);
}
@Override
	public void onBackPressed() {
		Intent in=new Intent(Smart_GalleryPhoto1.this, Smart_mainActivity.class);
		startActivity(in);
		finish();
		
	}


	@Override
public boolean onContextItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.View:
    	doView();
        break;		
    case R.id.Share:
    	doShare();
        break;		
    case R.id.Set_as:
    	doAssignToContact();
        break;		
    case R.id.Delete:
    	doRemove();
        break;
    default:
        return super.onContextItemSelected(item);
    }
    return true;
}	
/**
 * Sets mPosition from the tag that getView put on the pressed ImageView.
 */
@Override
public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	menu.setHeaderTitle("Choose Action");
	
	MenuInflater mif = getMenuInflater();
	mif.inflate(R.menu.gallery_image_manu, menu);
	
	// The item at index 2 of the inflated menu is hidden, so that choice is never offered on this
	// screen.
	menu.getItem(2).setVisible(false);
	mPosition=(Integer)view.getTag();
	super.onCreateContextMenu(menu, view, menuInfo);
}

@Override
public void onClick(View v) {
}


/**
 * Serves the grid from mList and the outer width and height fields; it is an inner class so it can
 * reach them and openContextMenu.
 */
public class ImageAdapter extends BaseAdapter implements
View.OnClickListener {

	private Context mContext;	
	private LayoutInflater inflater;
	BitmapFactory.Options options;
	private String mPath;

	public ImageAdapter(Context c) {
		mContext = c;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options=new BitmapFactory.Options();
		// Decodes at 1/4 of each dimension, so a 2000x1600 picture becomes 500x400, about 1/16 of
		// the pixels.
		options.inSampleSize=4;
		FillList();
		
		DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
	    int screen_width = displaymetrics.widthPixels;
	    
	    // With a 1080-pixel-wide screen, width is 360 and height 433.
	    width=screen_width/3;
	    height=width+73;
	    
	}	
	
	/**
	 * Zero when the folder was empty or could not be listed.
	 */
	public int getCount() {
		return mList.size();
	}	
	/**
	 * Returns the position itself rather than a file name.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}	
	public long getItemId(int arg0) {
		return arg0;
	}
	/**
	 * The tap stores the position, then opens the menu; onCreateContextMenu reads the same tag
	 * again.
	 */
	@Override
	public void onClick(View v) {
		mPosition = (Integer) v.getTag();		
		
		
		openContextMenu(v);
	}



	/**
	 * Reuses a recycled row when given one; its ViewHolder lives in the row's tag, while the
	 * ImageView's own tag holds the position.
	 */
	@Override
	public View getView(int pos, View v, ViewGroup p) {

		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			
			v = inflater.inflate(R.layout.img_item, null);
			holder.imgView = (ImageView)v.findViewById(R.id.ivGphoto);			
			v.setTag(holder);
			holder.imgView.setAdjustViewBounds(true);			
		} else {
			holder = (ViewHolder) v.getTag();
		}

		if (mList.size()>0) {
			
			// Each bind decodes the file again with no caching; decodeFile returns null for a file
			// it cannot decode, leaving the cell blank.
			holder.imgView.setImageBitmap(BitmapFactory.decodeFile(BASE +mList.get(pos),options));

			holder.imgView.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
			holder.imgView.setTag(pos);
			
			holder.imgView.setOnClickListener(this);
			// Registering on every bind also lets a long press on the picture open the same menu.
			registerForContextMenu(holder.imgView);			
		}
		System.gc();
		return v;		
	}
	public class ViewHolder {
		ImageView imgView;
	}	

}
}
