/*
 * Shows the app's saved PNG pictures in a grid and offers view, share, set-as and delete actions
 * on a picture chosen from its context menu. onCreate loads the ads, sets up the shared image
 * loader and starts loadCursordata. That task lists the folder off the main thread, then hands the
 * full paths and the loader to a new Smart_SaveGallaryAlbumAdapter. onCreateContextMenu stores the
 * picture's position in mPosition, and each of the four picture actions rebuilds the file from
 * BASE plus mList at that position, so mList must keep the same order as the paths the adapter
 * shows. Leaving returns to Smart_mainActivity and shows the interstitial once it has loaded.
 */
package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Smart_GalleryPhoto extends Activity implements View.OnClickListener {


	public static String PACKAGE_NAME;

	static String PackageName;

	ImageView back,btn;

	GridView lvImageList;

	ImageButton ibStart;
	ArrayList<String> imgList;
	/**
	 * The picture actions join names from mList to this folder, while loadCursordata lists the
	 * folder named by the app_name string; both must name the same folder for those actions to
	 * reach the listed files.
	 */
	public static final String BASE = Environment
			.getExternalStorageDirectory().getAbsolutePath()+"/CloneYourSelfCam/";
	/**
	 * Bare file names, index-aligned with imgList, which holds the full paths given to the
	 * adapter.
	 */
	private ArrayList<String> mList;
	/**
	 * Position of the picture whose context menu was last opened; set before any menu item can be
	 * chosen.
	 */
	private int mPosition;
	private PowerManager pm;
	
	ImageLoader imgLoader;

	/**
	 * Interstitial loaded once in onCreate and shown after each completed list load, on the back
	 * button and on the back key.
	 */
	private InterstitialAd iad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_photo);	
		//full add
		 iad= new InterstitialAd(this);
			iad.setAdUnitId(getString(R.string.interestial));
			AdRequest adRequest=new AdRequest.Builder().build();
			// Loading is asynchronous, so the isLoaded checks elsewhere skip showing the ad until
			// it has arrived.
			iad.loadAd(adRequest);
		//banner add
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest1);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		PackageName=getResources().getString(R.string.app_name);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);  
		lvImageList=(GridView)findViewById(R.id.grvFiles);
		initImageLoader();
		// imgLoader is initialised first because this task's onPostExecute passes it to the
		// adapter.
		new loadCursordata().execute();
	}
	/**
	 * Configures the library's singleton loader: RGB_565 uses 2 bytes per pixel instead of 4, so a
	 * 1000x1000 picture takes about 2 MB rather than 4 MB. Pictures are cached in memory and on
	 * disc and fade in over 100 ms, and the weak memory cache lets the garbage collector drop
	 * bitmaps under memory pressure.
	 */
	private void initImageLoader() {
		Log.d("test", "init image loader");
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * onCreateContextMenu has already set mPosition, so the four picture actions act on the
	 * pressed picture. The R.id.back case starts Smart_mainActivity without finishing this screen.
	 * Returns true when an item was handled and otherwise defers to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.back:{
			Intent i=new Intent(this,Smart_mainActivity.class);
			startActivity(i);
			break;
		}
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
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.gallery_image_manu, menu);
		// The adapter tags each picture with its grid position, which indexes mList.
		mPosition = (Integer) view.getTag();
		super.onCreateContextMenu(menu, view, menuInfo);
	}
	/**
	 * Lets the user pick an app that accepts the picture through ACTION_ATTACH_DATA, passing
	 * request code 200.
	 */
	private void doAssignToContact() {

		Uri uri=Uri.fromFile(new File(BASE +mList.get(mPosition)));
		final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		// The gallery lists PNG pictures, so that is the type handed on.
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("mimeType", "image/png");			
		startActivityForResult(Intent.createChooser(intent,"Set As"), 200);

	}

	/**
	 * Asks for confirmation first; cancelling only closes the dialog.
	 */
	private void doRemove() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Remove...");
		builder.setMessage("Do you want remove this file?");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {


				new File(BASE+mList.get(mPosition)).delete();
				// A fresh task re-lists the folder, replaces the adapter and may show the
				// interstitial again; if the delete failed, the file is still there and reappears
				// in the new list.
				new loadCursordata().execute();
				// Redraws the current grid at once while the reload runs in the background.
				lvImageList.invalidateViews();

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
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(BASE+mList.get(mPosition))));
		intent.setType("image/*");			
		startActivity(Intent.createChooser(intent,"Send..."));
	}

	private void doView() {
		Intent intent = new Intent(); 
		intent.setAction(Intent.ACTION_VIEW); 
		intent.setDataAndType(Uri.fromFile(new File(BASE+mList.get(mPosition))), "image/*"); 
		startActivity(intent);
	}
	/**
	 * Only the back view is given this listener here; it clears activities above
	 * Smart_mainActivity and then shows the interstitial if loaded.
	 */
	@Override
	public void onClick(View v) {
		Intent startapp = new Intent(Smart_GalleryPhoto.this,Smart_mainActivity.class);
		startapp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(startapp);			
		if(iad.isLoaded()){
			iad.show();
		}	
	}
	/**
	 * Rebuilds imgList and mList off the main thread under a progress dialog, then installs a new
	 * adapter on the main thread. A new instance is needed for each run because an AsyncTask
	 * executes only once.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean>
	{
		Cursor ecursor=null;
		ProgressDialog pd=null;
		Smart_SaveGallaryAlbumAdapter imageadapter;

		@Override
		protected void onPreExecute()
		{

			// When the activity is finishing, no dialog is shown and pd stays null, which
			// onPostExecute checks for.
			if(!isFinishing())
			{	

				pd = new ProgressDialog(Smart_GalleryPhoto.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(true);
				pd.show();

			}

		}


		@Override
		protected Boolean doInBackground(Void... params0) {
			// Always true; onPostExecute does not read it.
			Boolean isCorrectName=true;

			 String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);	
			
	        imgList = new ArrayList<String>();
	        mList = new ArrayList<String>();
	        File directory = new File(path);
	        String[] FileList = directory.list();
	        // When the folder is missing or cannot be listed, imgList stays empty and the grid
	        // shows no items.
	        if(FileList != null) {

	            for (String file : FileList) {
	                File imageFile = new File(directory.getPath() + "/" + file);

	                // The test is case-sensitive and matches any name ending in "png", so "a.png"
	                // is kept but "a.PNG" is skipped.
	                if(imageFile.getName().endsWith("png")) {
	                    imgList.add(imageFile.getPath());
	                    mList.add(file);
	                }
	            }

	            // Every full path shares the same directory prefix, so both reverse sorts give the
	            // same order: names "a.png" and "b.png" become ["b.png", "a.png"] and
	            // [".../b.png", ".../a.png"], keeping index i of mList the file shown at grid
	            // position i.
	            Collections.sort(imgList, Collections.reverseOrder());
	            Collections.sort(mList, Collections.reverseOrder());

	        }
			return isCorrectName;

		}


		@Override
		protected void onPostExecute(Boolean result) {

			if(pd!=null && pd.isShowing())
				pd.dismiss();	
			// Each load replaces the adapter with one built on the newly listed imgList.
			imageadapter =new Smart_SaveGallaryAlbumAdapter(Smart_GalleryPhoto.this, imgList, imgLoader);	
			lvImageList.setAdapter(imageadapter);
			// This runs after every load, including the reload that follows a delete.
			if(iad.isLoaded()){
				iad.show();
			}

		}
	}

	/**
	 * finish removes this screen, so the interstitial is shown over Smart_mainActivity.
	 */
	@Override
	public void onBackPressed() {
		Intent b1=new Intent(getApplicationContext(),Smart_mainActivity.class);
		b1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(b1);
		finish();
		if(iad.isLoaded()){
			iad.show();
		}
	}


}
