/*
 * Lets the user cut regions out of a second photo and paste them over a first photo. onCreate
 * decodes the two paths passed in "PicList" and shows the second image under a drawing view. The
 * grid switches between viewing the base image, with a lock overlay and no tools, and adding
 * another drawing view over the second image. On Next, each drawing view's strokes act as a mask
 * over its paired source bitmap, and the masked pieces are drawn with softened edges onto the
 * first image. The result is captured from the layout, written to a PNG by a background task and
 * handed to the image editor; when the editor returns, the frame is saved again into a public
 * folder and scanned into the gallery.
 */
package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

import smart.freehandcut.Smart_B_DrawWithUndoRedoView;
import smart.freehandcut.Smart_Utils;

public class Smart_CloneEditing_For_twoPic extends Activity implements
		OnClickListener ,OnItemClickListener{
	Button brushB, eraseB, redoB, undoB,Back,Next,clearAll;
	/**
	 * Gesture state constants; mode starts as DRAG.
	 */
	static final int DRAG = 6;
	static final int NONE = 5;
	static final int ZOOM = 7;
	AbsoluteLayout al_not_allow_to_edit;
	public static final int RESULT_FROM_LIBRARY = 97;
	
	int imageWidth, imageHeight, h, w;
	/**
	 * Size of the second image, static so other classes can read it; it is the canvas size for
	 * every crop and for the composite, and is refreshed whenever Bit2 is rescaled.
	 */
	public static int bWidth,bHeight;
	RelativeLayout rl_img1, rl_img2, rl_img3, rl_img4, rl_imgeditforclone;
	ImageView IView;
	ListView listview;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	String PackageName,photoTemp,fname;
	Dialog dd;
	PopupWindow pWindow;
	HorizontalScrollView hView;
	Smart_HSViewImageAdapter myHsAdapter;
	LinearLayout llhorizonList;
	GridView GV;
	String fileName = "";
	File mGalleryFolder = null;
	Uri imgeuri = null;
	boolean isSave = false;

	File file, mFileTemp;
	DisplayMetrics met;
	
	boolean[] thumbnailsselection;
	File[] listFiles;
	/**
	 * Values handed to the drawing view's setMode by the brush and eraser buttons.
	 */
	int DRAW = 0;
	int ERASE = 1;
	int MODE = DRAW, top2, left2, width2, height2;
	float d = 0f;
	float[] lastEvent = null;
	Matrix matrix = new Matrix();
	Matrix matrix1 = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * Bit1 is the base image that receives the pastes, Bit2 the image regions are cut from, and
	 * clonebitmap the finished composite.
	 */
	Bitmap Bit1, Bit2, clonebitmap, cropBit2,cloneBit2;
	PointF start = new PointF();
	PointF mid = new PointF();
	Smart_B_DrawWithUndoRedoView B_dp;// B_DrawWithUndoRedoView_draw_maskImage
	int mode = DRAG;
	private float oldDist = 1f;
	private float newRot = 0f;
	
	String mImagesPath;
	ArrayList<String> picpath = new ArrayList<String>();
	ArrayList<Bitmap> cropBitmaps = new ArrayList<Bitmap>();
	ArrayList<Bitmap> sourceBitmaps = new ArrayList<Bitmap>();
	/**
	 * Each drawing view added here is paired by index with the bitmap appended to sourceBitmaps at
	 * the same moment.
	 */
	ArrayList<Smart_B_DrawWithUndoRedoView> ArrayView = new ArrayList<Smart_B_DrawWithUndoRedoView>();
	public static ArrayList<RectF> rectArray = new ArrayList<RectF>();
	/**
	 * Per-crop offsets, reallocated on each Next to match the number of drawing views.
	 */
	int _left[], _top[], _width[], _height[];
	Uri screenshotUri;
	/**
	 * Scratch folder holding temp_img.png and the "Image-" files that deleteLocalFile removes.
	 */
	File dirfold = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempclone/");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clone_edit_page);
		Log.d("main","CloneEditing_For_twoPic is start");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Display display = getWindowManager().getDefaultDisplay();
		float width = display.getWidth(); // deprecated
		float height = display.getHeight(); // deprecated
		met = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(met);
		h = met.heightPixels;
		w = met.widthPixels;
		prefs = PreferenceManager.getDefaultSharedPreferences(Smart_CloneEditing_For_twoPic.this);
		prefs.edit();
		PackageName = getResources().getString(R.string.app_name);

		al_not_allow_to_edit = (AbsoluteLayout) findViewById(R.id.al_not_allow_to_edit);
		al_not_allow_to_edit.setVisibility(View.GONE);
		llhorizonList = (LinearLayout) findViewById(R.id.llhorizonList);
		rl_imgeditforclone = (RelativeLayout) findViewById(R.id.rl_imgeditforclone);
		IView = (ImageView) findViewById(R.id.ivEdited);
		GV=(GridView) findViewById(R.id.gv);
		Next = (Button) findViewById(R.id.btn_next);
		Next.setOnClickListener(this);
		Back = (Button) findViewById(R.id.btn_back);
		Back.setOnClickListener(this);
		Button btnRight = (Button) findViewById(R.id.btn_right1);
		btnRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Smart_CloneEditing_For_twoPic.this,
						Smart_mainActivity.class);
				startActivity(i);
			}
		});
		hView = (HorizontalScrollView) findViewById(R.id.hsThumbImage);
		eraseB = (Button) findViewById(R.id.btn_eraser_b);// eraser
		eraseB.setOnClickListener(this);
		brushB = (Button) findViewById(R.id.btn_brush_b);
		brushB.setOnClickListener(this);
		undoB = (Button) findViewById(R.id.btn_undo_b);// undo button
		undoB.setOnClickListener(this);
		redoB = (Button) findViewById(R.id.btn_redo_b);// redo button
		redoB.setOnClickListener(this);
		// The list must hold at least two paths: index 0 is the base image and index 1 the image
		// to cut from; with fewer, get(1) throws.
		picpath = getIntent().getStringArrayListExtra(
				"PicList");
		myHsAdapter=new Smart_HSViewImageAdapter(this, picpath);
		GV.setAdapter(myHsAdapter);
		GV.setOnItemClickListener(this);
		Log.i("main","1"+picpath.get(0).trim());
		Log.i("main","2"+picpath.get(1).trim());
		// Decoded no larger than needed to cover the display.
		Bit1 = Smart_CloneEditing.decodeSampledFile(picpath.get(0).trim(), (int) width, (int) height);
		Bit2 = Smart_CloneEditing.decodeSampledFile(picpath.get(1).trim(), (int) width, (int) height);
		undoB.setVisibility(View.VISIBLE);
		redoB.setVisibility(View.VISIBLE);
		brushB.setVisibility(View.VISIBLE);
		eraseB.setVisibility(View.VISIBLE);
		bWidth = Bit2.getWidth();
		bHeight = Bit2.getHeight();
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				bWidth, bHeight);
		B_dp  = new Smart_B_DrawWithUndoRedoView(Smart_CloneEditing_For_twoPic.this);
		B_dp.setLayoutParams(lp2);
		IView.setImageBitmap(Bit2);
		// Enabling the container's drawing cache lets getFrameBitmap capture what is on screen.
		rl_imgeditforclone.setDrawingCacheEnabled(true);
		rl_imgeditforclone.addView(B_dp);
		ArrayView.add(B_dp);
		sourceBitmaps.add(Bit2);
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The ImageView's size is known only after layout, so both images are rescaled to it here;
		// this runs on every focus change. Only index 0 of sourceBitmaps is replaced, so entries
		// added later by onItemClick keep the Bit2 they were added with.
		Bit1 = Bitmap.createScaledBitmap(Bit1, IView.getWidth(), IView.getHeight(), false);
		Bit2 = Bitmap.createScaledBitmap(Bit2,IView.getWidth(), IView.getHeight(), false);
		bWidth = Bit2.getWidth();
		bHeight = Bit2.getHeight();
		sourceBitmaps.set(0, Bit2);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
        case R.id.btn_back:
			onBackPressed();	
			break;
        case R.id.btn_next:
			isSave=false;
			cropBitmaps.clear();
			_left = new int[ArrayView.size()];
			_top = new int[ArrayView.size()];
			_width = new int[ArrayView.size()];
			_height = new int[ArrayView.size()];
			// ArrayView and sourceBitmaps are always appended together, so index k pairs a drawing view
			// with the image it was drawn over.
			for(int k=0; k<ArrayView.size(); k++){
				if(ArrayView.get(k)!= null){
					ArrayView.get(k).setRectF();
					// Starts from a transparent canvas. The view's strokes are drawn first as the
					// destination, then SRC_IN paints the source only where stroke pixels are
					// non-transparent, taking their alpha: a fully painted pixel keeps the source
					// colour and an unpainted one stays clear.
					cropBit2=Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
					Canvas c2 = new Canvas(cropBit2);
					ArrayView.get(k).setDrawingCacheEnabled(true);
					Paint p2 = new Paint();
					c2.drawBitmap(ArrayView.get(k).getDrawingCache(),0,0,p2);
					p2.setXfermode(new PorterDuffXfermode(
							android.graphics.PorterDuff.Mode.SRC_IN));
					c2.drawBitmap(sourceBitmaps.get(k), 0, 0,p2);
				}
				// When an entry is null, cropBit2 still holds the previous crop, or null on the
				// first pass, and is added anyway, so cropBitmaps keeps the same length as
				// ArrayView and index j stays aligned.
				cropBitmaps.add(cropBit2);
			}
				
				clonebitmap=Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
				Canvas c1 = new Canvas(clonebitmap);
				Paint cPaint = new Paint();
				// A blur radius of 4 softens each crop's edge so the paste blends into the base.
				cPaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
					
					// The base is drawn first and the crops on top in the order their views were
					// added, so later layers cover earlier ones.
					c1.drawBitmap(Bit1,0,0, null);
					for(int j=0;j<cropBitmaps.size();j++){
							
							// _left and _top were just allocated, so every offset is zero and each
							// crop lands at the top-left, where its drawing view sat; removing the
							// views leaves only the composite in the captured frame.
							c1.drawBitmap(cropBitmaps.get(j), _left[j], _top[j], cPaint);
							rl_imgeditforclone.removeView(ArrayView.get(j));
					}
				// Shared as a static so other screens can pick up the composite.
				Smart_Utils.tempbitmap = clonebitmap;
				
			IView.setImageBitmap(Smart_Utils.tempbitmap);
			// Saving runs off the UI thread; onPostExecute then opens the editor with the saved
			// file's URI.
			// saveImage hides the base shot's lock off the UI thread, so it is hidden here first.
			al_not_allow_to_edit.setVisibility(View.GONE);
			new editingTask().execute();
			
			break;
			case R.id.btn_brush_b:
			MODE = DRAW;
			B_dp.setMode(MODE);
			break;
			case R.id.btn_eraser_b:
			MODE = ERASE;
			B_dp.setMode(MODE);
			break;

		case R.id.btn_undo_b:
			B_dp.onClickUndo();
			break;

		case R.id.btn_redo_b:
			B_dp.onClickRedo();
			break;

		default:
			break;
		}
	}
	/**
	 * Picks a power-of-two decode step. Example: a 4000×3000 (height×width) image with a 1000×700
	 * request halves to 2000 and 1500; both exceed the request, so the step becomes 2; then 2000/2
	 * = 1000 is not above 1000, so 2 is returned. An image already within the request returns 1.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) > reqHeight
	                && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}
	
	

	@Override
	public void onBackPressed() {

		showDialog();
	}

	/**
	 * Confirmation shown for back presses; "no" only closes the dialog.
	 */
	private void showDialog() {
		final Dialog d = new Dialog(Smart_CloneEditing_For_twoPic.this,
				R.style.CustomDialogTheme);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.custom_back_dialog, null);
		d.setContentView(v);
		d.show();

		v.findViewById(R.id.btn_no).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
		v.findViewById(R.id.btn_yes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent dialogback = new Intent(
								Smart_CloneEditing_For_twoPic.this,
								Smart_CameraActivity.class);
						// "Yes" restarts the camera screen with a cleared task, discarding this
						// editing session.
						dialogback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(dialogback);
						d.dismiss();
					}
				});
	}

	private void WarningForDrawImageDialog() {
		// Guards against stacking a second warning while one is already showing.
		if (dd == null || !dd.isShowing()) {
			dd = new Dialog(Smart_CloneEditing_For_twoPic.this,
					R.style.CustomDialogTheme);
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.warning_for_edit_image_dialog, null);
			dd.setContentView(v);
			dd.show();
			// Not cancelable, so only the two buttons close it.
			dd.setCancelable(false);
			v.findViewById(R.id.btn_no).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							dd.dismiss();
						}
					});
			v.findViewById(R.id.btn_ok).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							dd.dismiss();
						}
					});

		}
	}
	/**
	 * Distance between the first two pointers; the event must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of the first two pointers into the given point instead of allocating a
	 * new one.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	public Bitmap getFrameBitmap() {

		rl_imgeditforclone.postInvalidate();
		rl_imgeditforclone.setDrawingCacheEnabled(true);
		rl_imgeditforclone.buildDrawingCache();
		// Copied so the result survives destroyDrawingCache on the next line.
		Bitmap screenshotBitmap = Bitmap.createBitmap(rl_imgeditforclone.getDrawingCache());
		rl_imgeditforclone.destroyDrawingCache();
		return screenshotBitmap;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_FROM_LIBRARY results come from the image editor launched by editingTask.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case RESULT_FROM_LIBRARY:

				// The returned URI is replaced by saveImage, which points imgeuri at the new
				// gallery file.
				imgeuri = Uri.parse(data.getStringExtra("muri"));

				isSave = true;
				saveImage();

				break;
			}
		}

		else {

			// If the editor was cancelled after a launch, the user goes to the gallery screen with
			// the task cleared, and this activity finishes.
			if (requestCode == RESULT_FROM_LIBRARY && imgeuri != null) {
				Intent bstart = new Intent(Smart_CloneEditing_For_twoPic.this,
						Smart_GalleryPhoto.class);
				bstart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(bstart);
				finish();
				isSave = false;


			}
		}
		

	}
	/**
	 * Captures the edit container and writes it as a PNG; isSave decides between a timestamped
	 * gallery file and the fixed scratch file. Returns the file's path, or null when no file was
	 * chosen.
	 */
	private String saveImage() {

		al_not_allow_to_edit.setVisibility(View.GONE);


		mGalleryFolder = createFolders();

		File f = null;

		// If the folder is missing, f stays null; f.getPath then throws inside the try, and the
		// catch clears imgeuri.
		if (null != mGalleryFolder && mGalleryFolder.exists()) {
			if (isSave)

			{
				f = new File(mGalleryFolder, "img_" + System.currentTimeMillis()
						+ ".png");
			} 
			else 
			{
				f = new File(dirfold, "temp_img.png");
			}
		}
		try {
			// imgeuri is set before writing; the catch clears it when writing fails, so no editor
			// receives an unwritten path.
			imgeuri = Uri.parse("file://" + f.getPath());
			FileOutputStream fos = new FileOutputStream(f);
			Bitmap bmp = getFrameBitmap();

			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

			fos.flush();
			fos.close();

			// Only gallery copies are scanned; the scratch file stays out of the media index.
			if (isSave)

			{
				MediaScannerConnection.scanFile(this,
						new String[] { f.getAbsolutePath() },
						new String[] { "image/png" }, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			imgeuri = null;
		}

		return f == null ? null : f.getAbsolutePath();
	}
	

	/**
	 * Both SDK branches pick the same root, so the result is the app-name folder under external
	 * storage, created if absent. The mkdirs result is not checked, which is why saveImage tests
	 * exists().
	 */
	private File createFolders() {
		File baseDir;

		if (android.os.Build.VERSION.SDK_INT < 8) {

			baseDir = Environment.getExternalStorageDirectory();
		} else {

			baseDir = Environment.getExternalStorageDirectory();
		}

		if (baseDir == null) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {

			baseDir = new File(baseDir, PackageName);

			if (baseDir != null) {
				if (!baseDir.exists())
					baseDir.mkdirs();
			}
		}

		return baseDir;
	}
	/**
	 * Deletes depth-first. The return value reflects only the deletion of path itself, so it is
	 * false for a path that does not exist; when the listing is null it returns true without
	 * deleting.
	 */
	public static boolean deleteDirectory(File path) { 
	    if(path.exists()) { 
	      File[] files = path.listFiles(); 
	     if (files == null){
	         return true;
	        }
	     for(int i=0; i<files.length; i++) { 
	       if(files[i].isDirectory()) { 
	          deleteDirectory(files[i]); 
	        } 
	       else { 
	         files[i].delete(); 
	       } 
	     } 
	   } 
	   return(path.delete()); 
	 }
private void deleteLocalFile() {


if (dirfold != null) {
// Only names starting with "Image-" are removed; the temp_img.png that saveImage writes is left in
// place.
listFiles = dirfold.listFiles(new MyFileNameFilter("Image-"));

// listFiles() returns null when the folder is missing
if (listFiles == null) {
return;
}

for (File f : listFiles) {

if (f.exists()) {

f.delete();

}

// Each deleted path is scanned so the media store drops its entry, and a scan broadcast for the
// folder is sent once per file.
MediaScannerConnection.scanFile(
		Smart_CloneEditing_For_twoPic.this,
		new String[] { f.getAbsolutePath() },
		new String[] { "image/png" }, null);
refreshGallery(dirfold);
}

}}
	/**
	 * Matches by name prefix, so any file starting with the given text is accepted.
	 */
	public static class MyFileNameFilter implements FilenameFilter {

	    private String prefix;

	    public MyFileNameFilter(String prefix) {

	        this.prefix = prefix;

	    }

	    public boolean accept(File dir, String name) {

	        // The match is case-sensitive.
	        return (name.startsWith(prefix));

	    }

	}
	/**
	 * Asks the media scanner, through a broadcast, to rescan the given path.
	 */
	private void refreshGallery(File file) {

		
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		Uri contentUri = Uri.fromFile(file);

		mediaScanIntent.setData(contentUri);

		this.sendBroadcast(mediaScanIntent);

		
	}

	/**
	 * Removes a file's row from the MediaStore files table by its data path, matching the
	 * canonical path first.
	 */
	public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {

		String canonicalPath;

		try {

			canonicalPath = file.getCanonicalPath();

		} catch (IOException e) {
			// If the canonical path cannot be resolved, the absolute path is used instead.
			canonicalPath = file.getAbsolutePath();
		}

		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

		// When nothing matched and the absolute path differs, for example through a symlink, the
		// delete is retried with it.
		if (result == 0) {

			final String absolutePath = file.getAbsolutePath();

			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
			}

		}

	}
	/**
	 * Shows a blocking progress dialog, saves the frame off the UI thread, then opens the editor
	 * from the UI thread.
	 */
	private class editingTask extends AsyncTask<Void, Void, String> {
		ProgressDialog pd;
	    
		
		@Override
	    protected void onPreExecute() {
	        pd = new ProgressDialog(Smart_CloneEditing_For_twoPic.this);
	        View v=getLayoutInflater().inflate(R.layout.applist_progress_dialog,null);
	        pd.show();
	        // The custom layout is set after show().
	        pd.setContentView(v);
	        pd.setCancelable(false);

	    }
	    @Override
	    protected String doInBackground(Void... arg0) {
	    	// Next sets isSave to false, so this writes the scratch file and sets imgeuri.
	    	if (!isSave) 
			{
			
				saveImage();
				
			}
	    	return null;
	    }
	    @Override
	    protected void onPostExecute(String result) {
	    	// Nothing was written when imgeuri is null, so no editor opens.
	    	if (imgeuri == null) {
	    		pd.dismiss();
	    		return;
	    	}
	    	Intent intent = new Intent(Smart_CloneEditing_For_twoPic.this,
						Smart_ImageEditorActivity.class);
	    	intent.putExtra("urltype", "gallarypath");
	    	intent.putExtra("galleryfolder",mGalleryFolder.getAbsolutePath());
	    	intent.putExtra("imguri",imgeuri.toString());
	    	// The editor gets a timestamped output path inside the gallery folder.
	    	intent.putExtra("output", new File(mGalleryFolder,"temp_img"	+ System.currentTimeMillis()+ ".png").getAbsolutePath());
	    	
			// The editor's result comes back through onActivityResult with RESULT_FROM_LIBRARY.
			startActivityForResult(intent, RESULT_FROM_LIBRARY);
			
			// Runs right after the launch, while the editor is starting.
			deleteLocalFile();
			pd.dismiss();
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
		// Position 0 shows the base image locked, with the tools hidden; position 1 adds a new
		// drawing layer over the second image.
		switch (pos) {
		case 0:
			al_not_allow_to_edit.setVisibility(View.VISIBLE);
			undoB.setVisibility(View.GONE);
			redoB.setVisibility(View.GONE);
			brushB.setVisibility(View.GONE);
			eraseB.setVisibility(View.GONE);
			// Rescales again to the ImageView's current size each time this position is chosen.
			Bit1 = Bitmap.createScaledBitmap(Bit1, IView.getWidth(), IView.getHeight(), false);
			IView.setImageBitmap(Bit1);
			// The view leaves the layout but stays in ArrayView, so Next still builds a crop from
			// it.
			rl_imgeditforclone.removeView(B_dp);
			break;

		case 1:
			undoB.setVisibility(View.VISIBLE);
			redoB.setVisibility(View.VISIBLE);
			brushB.setVisibility(View.VISIBLE);
			eraseB.setVisibility(View.VISIBLE);
			al_not_allow_to_edit.setVisibility(View.GONE);
			bWidth = Bit2.getWidth();
			bHeight = Bit2.getHeight();
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					bWidth, bHeight);
			// Each tap adds a new layer; brush, eraser, undo and redo act only on the newest one.
			B_dp  = new Smart_B_DrawWithUndoRedoView(Smart_CloneEditing_For_twoPic.this);
			B_dp.setLayoutParams(lp2);
			IView.setImageBitmap(Bit2);
			rl_imgeditforclone.setDrawingCacheEnabled(true);
			rl_imgeditforclone.addView(B_dp);
			ArrayView.add(B_dp);
			sourceBitmaps.add(Bit2);
			
			break;
	}
	}
}
