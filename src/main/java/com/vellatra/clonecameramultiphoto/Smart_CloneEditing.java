/*
 * Lets the user brush regions on up to three photos and pastes those regions onto the first photo,
 * then passes the result to an editor. onCreate decodes four paths from the "PicList" extra and
 * opens a drawing view over the second photo. Grid taps on positions 1 to 3 each add a drawing
 * view, kept index-aligned with its source photo in ArrayView and sourceBitmaps. The next button masks
 * each photo by its strokes and blends the cut-outs over the first photo, and editingTask saves a
 * capture of the layout before starting Smart_ImageEditorActivity for a result.
 */
package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;

import smart.freehandcut.Smart_B_DrawWithUndoRedoView;
import smart.freehandcut.Smart_Utils;

public class Smart_CloneEditing extends Activity implements OnClickListener, OnItemClickListener 
{
	/**
	 * Overlay shown only while position 0 (the base photo) is selected, so that photo cannot be
	 * drawn on.
	 */
	AbsoluteLayout al_not_allow_to_edit;
	ImageView IView;

	GridView GV;
	Button back,next;
	RelativeLayout rl_img1,rl_img2,rl_img3,rl_img4,rl_imgeditforclone;
	Smart_B_DrawWithUndoRedoView B_dp,C_dp,D_dp;
	/**
	 * Bit1 is the background of the composite; Bit2 to Bit4 are the sources that strokes are cut
	 * from.
	 */
	Bitmap Bit1,Bit2,Bit3,Bit4,clonebitmap,cloneBit2, cloneBit3, cloneBit4,cropBit2,cropBit3,cropBit4;
	LinearLayout llhorizonList;
	HorizontalScrollView hView;
	Display currentDisplay;
	String fileName = "";
	String fname;
	String mImagesPath;
	File mGalleryFolder = null;
	Uri imgeuri = null;
	boolean isSave = false;
	String photoTemp;
	/**
	 * DRAW and ERASE are the values passed to the drawing view's setMode by the brush and eraser
	 * buttons.
	 */
	int DRAW = 0;
	int ERASE = 1;
	int MODE = DRAW;
	Dialog dd;
	Uri screenshotUri;
	float d = 0f;
	public static RectF rect2=new RectF(); 
	public static RectF rect3=new RectF();
	public static RectF rect4=new RectF();
	float[] lastEvent = null;
	Matrix matrix = new Matrix();
	Matrix matrix1 = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	int mode = DRAG;
	static final int NONE = 5;
	static final int DRAG = 6;
	static final int ZOOM = 7;
	private float oldDist = 1f;
	private float newRot = 0f;
	public static ArrayList<RectF> rectArray=new ArrayList<RectF>();
	/**
	 * Size of the most recently selected source photo; it sets the size of every crop and of the
	 * composite, so the last grid tap decides it for all views.
	 */
	public static int bWidth,bHeight;
	boolean isSelectedPic=false;
	/**
	 * Needs at least four entries, because onCreate reads indexes 0 to 3 without checking the
	 * size.
	 */
	ArrayList<String> picpath=new ArrayList<String>();
	/**
	 * Cut-out results, one per drawing view, made anew each time next is pressed.
	 */
	ArrayList<Bitmap> cropBitmaps=new ArrayList<Bitmap>();
	/**
	 * Source photo for each drawing view, at the same index as the view in ArrayView; the crop
	 * loop depends on this pairing.
	 */
	ArrayList<Bitmap> sourceBitmaps=new ArrayList<Bitmap>();
	ArrayList<Smart_B_DrawWithUndoRedoView> ArrayView=new ArrayList<Smart_B_DrawWithUndoRedoView>();
	Smart_HSViewImageAdapter myHsAdapter;
	/**
	 * Request code for Smart_ImageEditorActivity.
	 */
	public static final int RESULT_FROM_LIBRARY=97;
	SharedPreferences prefs;
	String PackageName;
	Button redoB;
	Button undoB;
	Button eraseB;
	Button brushB;
	PopupWindow pWindow;
	ListView listview;
	boolean[] thumbnailsselection;
	File mFileTemp,file;
	SharedPreferences.Editor edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clone_edit_page);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		currentDisplay = getWindowManager().getDefaultDisplay();
		float displayWidth =  currentDisplay.getWidth();
		float displayHeight =  currentDisplay.getHeight();
		
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit();
		PackageName=getResources().getString(R.string.app_name);

		al_not_allow_to_edit=(AbsoluteLayout)findViewById(R.id.al_not_allow_to_edit);
		al_not_allow_to_edit.setVisibility(View.GONE);
		llhorizonList=(LinearLayout)findViewById(R.id.llhorizonList);
		
		rl_imgeditforclone=(RelativeLayout)findViewById(R.id.rl_imgeditforclone);
		IView=(ImageView)findViewById(R.id.ivEdited);
		GV=(GridView)findViewById(R.id.gv);
		next=(Button)findViewById(R.id.btn_next);
		next.setOnClickListener(this);
		back=(Button)findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		Button home = (Button) findViewById(R.id.btn_right1);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Smart_CloneEditing.this,Smart_mainActivity.class);
				startActivity(i);
			}
		});
		hView=(HorizontalScrollView)findViewById(R.id.hsThumbImage);

		eraseB=(Button)findViewById(R.id.btn_eraser_b);
		eraseB.setOnClickListener(this);
		brushB=(Button)findViewById(R.id.btn_brush_b);
		brushB.setOnClickListener(this);
		undoB=(Button)findViewById(R.id.btn_undo_b);
		undoB.setOnClickListener(this);
		redoB=(Button)findViewById(R.id.btn_redo_b);
		redoB.setOnClickListener(this);
		picpath=getIntent().getStringArrayListExtra("PicList");
		
		myHsAdapter=new Smart_HSViewImageAdapter(Smart_CloneEditing.this, picpath);
		GV.setAdapter(myHsAdapter);
		GV.setOnItemClickListener(Smart_CloneEditing.this);
		Log.i("main", "1" +picpath.get(0).trim());
		Log.i("main", "2" +picpath.get(1).trim());
		Log.i("main", "3" +picpath.get(2).trim());
		Log.i("main", "4" +picpath.get(3).trim());
		// Decoded no larger than needed to cover the display; onWindowFocusChanged later rescales
		// all four to the ImageView size.
		Bit1= decodeSampledFile(picpath.get(0).trim(), (int) displayWidth, (int) displayHeight);
		Bit2= decodeSampledFile(picpath.get(1).trim(), (int) displayWidth, (int) displayHeight);
		Bit3= decodeSampledFile(picpath.get(2).trim(), (int) displayWidth, (int) displayHeight);
		Bit4= decodeSampledFile(picpath.get(3).trim(), (int) displayWidth, (int) displayHeight);
		
		undoB.setVisibility(Button.VISIBLE);
		redoB.setVisibility(Button.VISIBLE);
		brushB.setVisibility(Button.VISIBLE);
		eraseB.setVisibility(Button.VISIBLE);

		// The first drawing view is sized to the unscaled second photo, because no focus change
		// has rescaled it yet; within the layout it takes no more than the ImageView's size.
		bWidth = Bit2.getWidth();
		bHeight = Bit2.getHeight();

		LayoutParams lp2 = new LayoutParams(bWidth,bHeight);
		B_dp=new Smart_B_DrawWithUndoRedoView(Smart_CloneEditing.this);
		B_dp.setLayoutParams(lp2);
		IView.setImageBitmap(Bit2);

		rl_imgeditforclone.setDrawingCacheEnabled(true);
		rl_imgeditforclone.addView(B_dp);	
		// Adding the view and its photo together keeps ArrayView and sourceBitmaps in step, as the crop
		// loop in onClick needs.
		ArrayView.add(B_dp);			
		sourceBitmaps.add(Bit2);

	}

	
	/**
	 * Runs on every focus change, not only the first, and replaces each field with a bitmap
	 * stretched to the ImageView's current size. The Bit2 entry added to sourceBitmaps in onCreate and
	 * the crop size follow this reassignment.
	 */
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		Bit1 = Bitmap.createScaledBitmap(Bit1, IView.getWidth(), IView.getHeight(), false);
		Bit2 = Bitmap.createScaledBitmap(Bit2, IView.getWidth(), IView.getHeight(), false);
		Bit3 = Bitmap.createScaledBitmap(Bit3, IView.getWidth(), IView.getHeight(), false);
		Bit4 = Bitmap.createScaledBitmap(Bit4, IView.getWidth(), IView.getHeight(), false);
		bWidth = Bit2.getWidth();
		bHeight = Bit2.getHeight();
		sourceBitmaps.set(0, Bit2);
		
		super.onWindowFocusChanged(hasFocus);

	}
	int[] _left;
	int[] _top;
	int[] _width;
	int[] _height;
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{

		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_next:

			isSave=false;
			cropBitmaps.clear();
			// The offset arrays are newly allocated and hold zeros, and nothing in this class
			// assigns them, so every cut-out is drawn at 0,0.
			_left=new int[ArrayView.size()];
			_top=new int[ArrayView.size()];
			_width=new int[ArrayView.size()];
			_height=new int[ArrayView.size()];


			// cut the drawn area of each drawing view out of its source photo
			int k,j;
			for (k = 0; k < ArrayView.size(); k++) 
			{
				if (ArrayView.get(k)!=null) 
				{
					// setRectF comes from Smart_B_DrawWithUndoRedoView and is called before the
					// view's drawing cache is read.
					ArrayView.get(k).setRectF();
					cropBit2 = Bitmap.createBitmap(bWidth,bHeight, Config.ARGB_8888);
					Canvas c2 = new Canvas(cropBit2);
					ArrayView.get(k).setDrawingCacheEnabled(true);
					Paint p2 = new Paint();
					// The view's strokes go in first as the destination; with SRC_IN, the photo
					// drawn next keeps only pixels where strokes left alpha, so only the brushed
					// region of the photo remains.
					c2.drawBitmap(ArrayView.get(k).getDrawingCache(),0,0, p2);
					p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					c2.drawBitmap(sourceBitmaps.get(k), 0, 0, p2);
				}

				// This line sits outside the null check, so a null view appends whatever cropBit2
				// held from the previous pass.
				cropBitmaps.add(cropBit2);

			}


			// paint the cut-outs with blurred edges over the first photo
			clonebitmap = Bitmap.createBitmap(bWidth, bHeight, Config.ARGB_8888);
			Canvas c1 = new Canvas(clonebitmap);

			Paint cPaint = new Paint();
			// A NORMAL blur of radius 4 softens the alpha edge of each cut-out, so the pasted
			// region fades into the base photo.
			cPaint.setMaskFilter(new BlurMaskFilter(4f, BlurMaskFilter.Blur.NORMAL));
			// Bit1 has been stretched to the ImageView size, while the canvas is bWidth by
			// bHeight; any part beyond the canvas is clipped.
			c1.drawBitmap(Bit1, 0, 0, null);
			for (j = 0; j < cropBitmaps.size(); j++) 
			{
				c1.drawBitmap(cropBitmaps.get(j),_left[j],_top[j],cPaint);
				// Each drawing view leaves the layout after its cut-out is painted, so the later
				// capture of the layout shows only the composite in the ImageView.
				rl_imgeditforclone.removeView(ArrayView.get(j));
			}
			// Smart_Utils.tempbitmap is a static field, so the composite stays reachable from
			// other screens after this activity.
			Smart_Utils.tempbitmap=clonebitmap;
			IView.setImageBitmap(Smart_Utils.tempbitmap);
			
			// saveImage runs inside the task's background step because isSave was set to false
			// above.
			// saveImage hides the base shot's lock off the UI thread, so it is hidden here first.
			al_not_allow_to_edit.setVisibility(View.GONE);
			new editingTask().execute();
			
			break;
			
		case R.id.btn_brush_b:
			// Brush, eraser, undo and redo all act on the view made last, in onCreate or by the
			// latest tap on grid positions 1 to 3, which lies on top and takes the strokes.
			MODE = DRAW;
			ArrayView.get(ArrayView.size() - 1).setMode(MODE);
			break;
		case R.id.btn_eraser_b:
			MODE = ERASE;
			ArrayView.get(ArrayView.size() - 1).setMode(MODE);
			break;
		case R.id.btn_undo_b:
			ArrayView.get(ArrayView.size() - 1).onClickUndo();
			break;
		case R.id.btn_redo_b:
			ArrayView.get(ArrayView.size() - 1).onClickRedo();
			break;

		}
	}

	/**
	 * Finds the largest power of two that keeps both halved sides above the requested size. For a
	 * 4000 by 3000 image and a 1000 by 750 request, halves are 2000 and 1500; sample size 1 passes
	 * and becomes 2, then 2000/2 = 1000 is not above 1000, so 2 is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Both sides must stay larger than the request, so the result never makes either side
			// smaller than requested.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Decodes the file at path with the sample size that calculateInSampleSize gives for its
	 * bounds and the requested size.
	 */
	public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}


	@Override
	public void onBackPressed() {
		showDialog();

	}
	private void showDialog()
	{
		final Dialog d=new Dialog(this,R.style.CustomDialogTheme);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.custom_back_dialog, null);
		d.setContentView(v);
		d.show();
		v.findViewById(R.id.btn_no).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				d.dismiss();

			}
		});

		v.findViewById(R.id.btn_yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirming back clears the task and returns to the camera screen instead of the
				// previous activity.
				Intent dialogback=new Intent(Smart_CloneEditing.this,Smart_CameraActivity.class);
				dialogback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(dialogback);
				d.dismiss();
			}
		});

	}
	/**
	 * Needs a MotionEvent with at least two pointers; for pointers at (0,0) and (3,4) it returns
	 * 5.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	

	/**
	 * The bitmap is taken from the cache before destroyDrawingCache releases that cache, so the
	 * caller gets a bitmap that outlives it.
	 */
	public Bitmap getFrameBitmap() 
	{

		rl_imgeditforclone.postInvalidate();
		rl_imgeditforclone.setDrawingCacheEnabled(true);
		rl_imgeditforclone.buildDrawingCache();
		Bitmap bm=Bitmap.createBitmap(rl_imgeditforclone.getDrawingCache());
		rl_imgeditforclone.destroyDrawingCache();
		return bm;


	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		// On success the editor's "muri" extra is parsed, but saveImage then replaces imgeuri with
		// the path of the file it writes.
		if (resultCode ==Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_FROM_LIBRARY:

				imgeuri=Uri.parse(data.getStringExtra("muri"));

				// With isSave true, saveImage writes a timestamped file into the app folder and
				// runs the media scan and toast.
				isSave=true;

				saveImage();

				break;


			default:
				break;
			}

		}
		else
		{
			// Cancelling the editor after a save or temp write has set imgeuri sends the user to
			// the gallery screen and closes this activity.
			if (requestCode ==RESULT_FROM_LIBRARY && imgeuri!=null) {

				Intent bstart=new Intent(this,Smart_GalleryPhoto.class);
				bstart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(bstart);
				finish();
				isSave=false;
			}
		}
	}
	private String saveImage()
	{
		al_not_allow_to_edit.setVisibility(View.GONE);
		// Also sets mGalleryFolder, which onPostExecute reads when building the editor intent.
		mGalleryFolder = createFolders();
		File file = null;
		if (mGalleryFolder != null && mGalleryFolder.exists()) 
		{
			if (isSave) 
			{
				// A millisecond timestamp gives each kept save its own name.
				file = new File(mGalleryFolder, "img_" + System.currentTimeMillis() + ".png");	
			}
			else
			{
				// The temporary export always has the same name in dirfold, so each run overwrites
				// the previous one.
				file = new File(dirfold, "temp_img" + ".png");
			}
		}

		try 
		{
			// imgeuri is set before the write; the catch clears it when writing fails.
			imgeuri=Uri.parse("file://" + file.getPath());
			FileOutputStream fos = new FileOutputStream(file);
			// What is saved is a capture of the whole editing layout, not the clonebitmap field
			// directly.
			Bitmap bmp = getFrameBitmap(); 
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

			if (isSave)
			{
				MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[] { "image/png" }, null);
				Toast.makeText(this, "Save Image Successfully in folder " + PackageName, Toast.LENGTH_SHORT).show();
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			imgeuri = null;
		}



		return file == null ? null : file.getAbsolutePath();
	}
	private File createFolders() 
	{
		File baseDir;
		// Both branches take the same directory; the folder is named after the app_name string and
		// created with mkdirs if it is missing.
		if (android.os.Build.VERSION.SDK_INT < 8) 
		{
			baseDir = Environment.getExternalStorageDirectory();
		} 
		else 
		{
			baseDir = Environment.getExternalStorageDirectory();
		}
		if (baseDir == null)
			return Environment.getExternalStorageDirectory();
		File aviaryFolder = new File(baseDir, PackageName);
		if (!aviaryFolder.exists()) 
		{
			aviaryFolder.mkdirs();
		}
		return aviaryFolder;
	}
	File	dirfold=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tempclone/"); 
	/**
	 * Deletes files and subfolders first, because a folder must be empty before delete succeeds;
	 * returns the result of deleting path itself, or true early when the listing is null.
	 */
	public static boolean deleteDirectory(File path) 
	{
		if( path.exists() ) {
			File[] files = path.listFiles();
			if (files == null) {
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
		return( path.delete() );
	}
	private void deleteLocalFile()
	{
		if (dirfold != null)
		{
			// Only names starting with "Image-" are removed; other files in dirfold, such as
			// temp_img.png, are left.
			listFiles = dirfold.listFiles(new MyFileNameFilter("Image-"));
			if (listFiles == null) {
				return;
			}
			for (File f : listFiles) {
				if (f.exists()) {
					f.delete();
				}
				// The media scan and the gallery broadcast run once for each matched file, after
				// its deletion, so the media store can pick up the change.
				MediaScannerConnection.scanFile(this, new String[] { f.getAbsolutePath() }, new String[] { "image/png" }, null);
				refreshGallery(dirfold);
			}
		}
	}
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}
	File[] listFiles;
	/**
	 * Matches by name prefix, so "Image-" accepts "Image-3.png" but not "my-Image-3.png".
	 */
	public static class MyFileNameFilter implements FilenameFilter
	{

		private String prefix;


		public MyFileNameFilter(String prefix)
		{
			this.prefix = prefix;
		}

		public boolean accept(File dir, String name)
		{
			return (name.startsWith(prefix));
		}

	}
	/**
	 * Position 0 shows the base photo with editing blocked. Positions 1 to 3 each create a fresh
	 * drawing view on every tap, sized to that photo, and append it with its photo to ArrayView
	 * and sourceBitmaps, so repeated taps add more cut-outs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id)
	{

		switch (position)
		{
		case 0:
		
			al_not_allow_to_edit.setVisibility(View.VISIBLE);
			al_not_allow_to_edit.setPadding(15, 0, 2, 0);
			undoB.setVisibility(Button.INVISIBLE);
			redoB.setVisibility(Button.INVISIBLE);
			brushB.setVisibility(Button.INVISIBLE);
			eraseB.setVisibility(Button.INVISIBLE);
			Bit1 = Bitmap.createScaledBitmap(Bit1, IView.getWidth(), IView.getHeight(), false);
			IView.setImageBitmap(Bit1);
			
			// Only removed from the layout; B_dp stays in ArrayView, so its strokes are still cut
			// when next is pressed.
			rl_imgeditforclone.removeView(B_dp);
			break;

		case 1:
			
			
			undoB.setVisibility(Button.VISIBLE);
			redoB.setVisibility(Button.VISIBLE);
			brushB.setVisibility(Button.VISIBLE);
			eraseB.setVisibility(Button.VISIBLE);
			al_not_allow_to_edit.setVisibility(View.GONE);
			// The sizes are read after onWindowFocusChanged has rescaled Bit2, so the view matches
			// the ImageView size at that moment.
			bWidth = Bit2.getWidth();
			bHeight = Bit2.getHeight();

			LayoutParams lp2 = new LayoutParams(bWidth,bHeight);
			B_dp=new Smart_B_DrawWithUndoRedoView(Smart_CloneEditing.this);
			B_dp.setLayoutParams(lp2);
			IView.setImageBitmap(Bit2);

			rl_imgeditforclone.setDrawingCacheEnabled(true);
			rl_imgeditforclone.addView(B_dp);	
			ArrayView.add(B_dp);			
			sourceBitmaps.add(Bit2);
			break;

		case 2:
			undoB.setVisibility(Button.VISIBLE);
			redoB.setVisibility(Button.VISIBLE);
			brushB.setVisibility(Button.VISIBLE);
			eraseB.setVisibility(Button.VISIBLE);
			al_not_allow_to_edit.setVisibility(View.GONE);
			

			bWidth = Bit3.getWidth();
			bHeight = Bit3.getHeight();

			LayoutParams lp3 = new LayoutParams(bWidth,bHeight);

			C_dp=new Smart_B_DrawWithUndoRedoView(Smart_CloneEditing.this);
			
			C_dp.setLayoutParams(lp3);
			IView.setImageBitmap(Bit3);

			rl_imgeditforclone.setDrawingCacheEnabled(true);
			rl_imgeditforclone.addView(C_dp);
			ArrayView.add(C_dp);
			
			sourceBitmaps.add(Bit3);

			break;
			
		case 3:
			undoB.setVisibility(Button.VISIBLE);
			redoB.setVisibility(Button.VISIBLE);
			brushB.setVisibility(Button.VISIBLE);
			eraseB.setVisibility(Button.VISIBLE);
			al_not_allow_to_edit.setVisibility(View.GONE);
			
			bWidth = Bit4.getWidth();
			bHeight = Bit4.getHeight();

			LayoutParams lp4 = new LayoutParams(bWidth,bHeight);

			D_dp=new Smart_B_DrawWithUndoRedoView(Smart_CloneEditing.this);
			D_dp.setLayoutParams(lp4);
			IView.setImageBitmap(Bit4);

			rl_imgeditforclone.setDrawingCacheEnabled(true);
			 rl_imgeditforclone.addView(D_dp);
			ArrayView.add(D_dp);
		
			sourceBitmaps.add(Bit4);
			break;
		}	

	}
	private void WarningForDrawImageDialog() 
	{
		// A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
		if (dd == null || !dd.isShowing()){
			dd = new Dialog(this,R.style.CustomDialogTheme);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(R.layout.warning_for_edit_image_dialog,null);
			dd.setContentView(v);
			dd.show();
			
			v.findViewById(R.id.btn_no).setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					dd.dismiss();
				}
			});
			
			
			v.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					dd.dismiss();
				}
			});
			
		}
	}
	
	private class editingTask extends AsyncTask<Void, Void, String>
	{
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {

			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			pd=new ProgressDialog(Smart_CloneEditing.this);
			View v = getLayoutInflater().inflate(R.layout.applist_progress_dialog, null);
			pd.show();
			pd.setContentView(v);
			pd.setCancelable(false);
			
		}

		@Override
		protected String doInBackground(Void... arg0) {

			// isSave is false when this runs from the next button, so the temp image is written
			// before the editor starts.
			if (!isSave) {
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
			Intent intent = new Intent(Smart_CloneEditing.this, Smart_ImageEditorActivity.class);
			intent.putExtra("urltype", "gallarypath");
			// mGalleryFolder and imgeuri were set by saveImage in doInBackground; both must be set
			// before this line runs.
			intent.putExtra("galleryfolder", mGalleryFolder.getAbsolutePath());
			intent.putExtra("imguri", imgeuri.toString());
			intent.putExtra("output", new File(mGalleryFolder, "temp_img" + System.currentTimeMillis() + ".png").getAbsolutePath());
			// The editor's result comes back to onActivityResult under RESULT_FROM_LIBRARY.
			startActivityForResult(intent, RESULT_FROM_LIBRARY);
		
			deleteLocalFile();
			pd.dismiss();
		}

	}
}
