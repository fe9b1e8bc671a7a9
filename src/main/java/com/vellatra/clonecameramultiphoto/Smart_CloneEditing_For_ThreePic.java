/*
 * Lets the user paint masks over the second and third of three photos, then pastes the painted
 * parts onto the first photo and opens the result in an editor screen. onCreate decodes the three
 * paths from the "PicList" extra and adds one draw layer over the second photo. Each thumbnail tap
 * adds another layer, paired with its source bitmap in ArrayView and sourceBitmaps. The next
 * button turns each layer into a masked crop and draws every crop over Bit1. editingTask then
 * captures the edit area to a PNG and starts Smart_ImageEditorActivity for a result, and
 * onActivityResult saves the capture again into the gallery folder. The handlers share
 * bWidth/bHeight, imgeuri, isSave and mGalleryFolder, so the order of these steps matters.
 */
package com.vellatra.clonecameramultiphoto;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Smart_CloneEditing_For_ThreePic extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    LinearLayout llhorizonList;
    /**
     * Size of the current source photo; it sizes each new layer view and each crop and composite
     * bitmap. onCreate and onItemClick set it from Bit2 or Bit3, and onWindowFocusChanged resets
     * it after scaling.
     */
    public static int bWidth, bHeight;
    ListView listview;
    ImageView IView;
    Smart_B_DrawWithUndoRedoView B_dp, C_dp;
    /**
     * One draw view per layer in the order they were added. The tool buttons act on the last
     * entry, and the next button reads every entry.
     */
    ArrayList<Smart_B_DrawWithUndoRedoView> ArrayView = new ArrayList<Smart_B_DrawWithUndoRedoView>();
    GridView GV;
    Button Back;
    Button Next;
    Button brushB, eraseB, undoB, redoB;
    HorizontalScrollView hView;
    /**
     * Request code for the editor started in onPostExecute, checked again in onActivityResult.
     */
    public static final int RESULT_FROM_LIBRARY = 97;
    /**
     * Overlay shown while the first photo, the base of the composite, is displayed. It is hidden
     * whenever a paintable photo is shown.
     */
    AbsoluteLayout al_not_allow_to_edit;
    ArrayList<String> picpath = new ArrayList<String>();
    String photoTemp;
    SharedPreferences prefs;
    SharedPreferences.Editor edit ;
    String fileName = "";
    Bitmap Bit1, Bit2, Bit3;
    boolean[] thumbnailsselection;
    File mGalleryFolder = null;
    Uri imgeuri = null;// for imgeupdate Uri
    String mImagesPath;
    File mFileTemp;
    Bitmap cloneBit2,cloneBit3;
    Uri screenshotUri;// for screenshot Uri
    Smart_HSViewImageAdapter myHsAdapter;
    /**
     * Chooses where saveImage writes. False gives the temporary folder, used by the next button;
     * true gives the gallery folder, used after the editor returns OK.
     */
    boolean isSave = false;
    String PackageName;
    ArrayList<Bitmap> cropBitmaps = new ArrayList<Bitmap>();
    ArrayList<Bitmap> sourceBitmaps = new ArrayList<Bitmap>();

    File file;
    RelativeLayout rl_img1, rl_img2, rl_img3, rl_img4, rl_imgeditforclone;
    public static ArrayList<RectF> rectArray = new ArrayList<RectF>();

    /**
     * Values passed to setMode on the top layer; MODE keeps the last one chosen.
     */
    int DRAW = 0;
    int ERASE = 1;
    int MODE = DRAW;
    PopupWindow pWindow;

    float d = 0f;
    File[] listFiles;
    /**
     * Temporary folder at the external storage root. saveImage writes temp_img.png here, and
     * deleteLocalFile clears entries whose names start with "Image-".
     */
    File dirfold = new File(Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/tempclone/");
    float[] lastEvent = null;
    Matrix matrix = new Matrix();
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();
    String fname;
    Bitmap clonebitmap;
    PointF start = new PointF();
    PointF mid = new PointF();

    static final int NONE = 5;
    static final int DRAG = 6;
    static final int ZOOM = 7;
    int mode = DRAG;

    private float oldDist = 1f;
    private float newRot = 0f;

    /**
     * Per-layer offsets and sizes, allocated anew to the layer count on each press of the next
     * button.
     */
    int[]_top,_left,_width,_height;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.clone_edit_page);
        Log.d("main", "CloneEditing_For_ThreePic is start");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Display display = getWindowManager().getDefaultDisplay();
        // Display size in pixels, passed as the target size when the three photos are decoded.
        @SuppressWarnings("deprecation")
        float width = display.getWidth();
        @SuppressWarnings("deprecation")
        float height = display.getHeight();
        prefs = PreferenceManager.getDefaultSharedPreferences(Smart_CloneEditing_For_ThreePic.this);
        prefs.edit();
        PackageName=getResources().getString(R.string.app_name);
        al_not_allow_to_edit = (AbsoluteLayout) findViewById(R.id.al_not_allow_to_edit);
        // Hidden at start because the first photo shown is the paintable second one.
        al_not_allow_to_edit.setVisibility(View.GONE);

        llhorizonList = (LinearLayout) findViewById(R.id.llhorizonList);
        rl_imgeditforclone = (RelativeLayout) findViewById(R.id.rl_imgeditforclone);

        IView = (ImageView) findViewById(R.id.ivEdited);
        GV = (GridView) findViewById(R.id.gv);


        Next = (Button) findViewById(R.id.btn_next);
        Next.setOnClickListener(this);
        Back = (Button) findViewById(R.id.btn_back);
        Back.setOnClickListener(this);
        // Opens the main screen on top of this one; this activity is not finished.
        Button b4 = (Button) findViewById(R.id.btn_right1);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Smart_CloneEditing_For_ThreePic.this, Smart_mainActivity.class);
                startActivity(i);
            }
        });

        hView = (HorizontalScrollView) findViewById(R.id.hsThumbImage);
        eraseB = (Button) findViewById(R.id.btn_eraser_b);
        eraseB.setOnClickListener(this);
        brushB = (Button) findViewById(R.id.btn_brush_b);
        brushB.setOnClickListener(this);
        undoB = (Button) findViewById(R.id.btn_undo_b);
        undoB.setOnClickListener(this);
        redoB = (Button) findViewById(R.id.btn_redo_b);
        redoB.setOnClickListener(this);

        // At least three paths are needed, because indices 0 to 2 are read below; with fewer, the
        // get calls throw.
        picpath = getIntent().getStringArrayListExtra("PicList");

        myHsAdapter = new Smart_HSViewImageAdapter(this, picpath);
        GV.setAdapter(myHsAdapter);
        GV.setOnItemClickListener(this);

        Log.i("main", "1" + picpath.get(0).trim());
        Log.i("main", "2" + picpath.get(1).trim());
        Log.i("main", "3" + picpath.get(2).trim());
        // Decoded no larger than needed to cover the display.
        Bit1 = Smart_CloneEditing.decodeSampledFile(picpath.get(0).trim(), (int) width, (int) height);

        Bit2 = Smart_CloneEditing.decodeSampledFile(picpath.get(1).trim(), (int) width, (int) height);

        Bit3 = Smart_CloneEditing.decodeSampledFile(picpath.get(2).trim(), (int) width, (int) height);
        // The starting layer can be painted, so the tool buttons are shown.
        undoB.setVisibility(View.VISIBLE);
        redoB.setVisibility(View.VISIBLE);
        brushB.setVisibility(View.VISIBLE);
        eraseB.setVisibility(View.VISIBLE);

        // The draw view is sized from Bit2 before any scaling; within the layout it takes no more
        // than the ImageView size, which onWindowFocusChanged then gives the bitmaps and these
        // values.
        bWidth = Bit2.getWidth();
        bHeight = Bit2.getHeight();
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(bWidth, bHeight);
        B_dp = new Smart_B_DrawWithUndoRedoView(this);
        B_dp.setLayoutParams(lp2);
        IView.setImageBitmap(Bit2);
        // The container's drawing cache is what getFrameBitmap later captures.
        rl_imgeditforclone.setDrawingCacheEnabled(true);
        rl_imgeditforclone.addView(B_dp);
        // ArrayView and sourceBitmaps are filled in pairs: index k of one belongs to index k of the
        // other, and the composite loop depends on that.
        ArrayView.add(B_dp);
        sourceBitmaps.add(Bit2);
    }


    /**
     * Runs each time focus is gained or lost. By then IView has its laid-out size, which
     * createScaledBitmap needs to be above zero. For example, three photos decoded at 1080x1440
     * with a 720x960 ImageView all become 720x960, and bWidth/bHeight become 720 and 960. Later
     * calls scale to the same size.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //set all image view same width and height
        Bit1 = Bitmap.createScaledBitmap(Bit1, IView.getWidth(), IView.getHeight(), false);
        Bit2 = Bitmap.createScaledBitmap(Bit2, IView.getWidth(), IView.getHeight(), false);
        Bit3 = Bitmap.createScaledBitmap(Bit3, IView.getWidth(), IView.getHeight(), false);
        bWidth = Bit2.getWidth();
        bHeight = Bit2.getHeight();
        // Updates only the first source entry, the one onCreate added. Entries added later by
        // thumbnail taps keep the bitmap that was current when they were added.
        sourceBitmaps.set(0, Bit2);
        super.onWindowFocusChanged(hasFocus);
    }

    Bitmap cropBit2,cropBit3;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();

                break;
            // to save clone image
            case R.id.btn_next:
                // Makes editingTask write to the temporary folder, not the gallery.
                isSave = false;
                // Cleared so each press rebuilds the crops from the current strokes, without
                // keeping entries from an earlier press.
                cropBitmaps.clear();
                _left = new int[ArrayView.size()];
                _top = new int[ArrayView.size()];
                _width = new int[ArrayView.size()];
                _height = new int[ArrayView.size()];
                for (int k = 0; k < ArrayView.size(); k++) {

                    if (ArrayView.get(k) != null) {
                        ArrayView.get(k).setRectF();
                        // A new bitmap per layer; reusing one would make every entry in cropBitmaps
                        // point to the same pixels, and only the last layer would appear.
                        cropBit2 = Bitmap.createBitmap(bWidth,bHeight, Bitmap.Config.ARGB_8888);
                        Canvas c2 = new Canvas(cropBit2);
                        // The layer's drawing cache holds its strokes, which serve as the alpha
                        // mask for the crop.
                        ArrayView.get(k).setDrawingCacheEnabled(true);
                        Paint p2 = new Paint();

                        c2.drawBitmap(ArrayView.get(k).getDrawingCache(), 0, 0, p2);
                        // Order matters: the stroke mask is drawn first, then SRC_IN keeps the
                        // photo only where the mask already has alpha, so only the painted area of
                        // sourceBitmaps.get(k) survives.
                        p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        c2.drawBitmap(sourceBitmaps.get(k), 0, 0, p2);
                    }
                    // Runs even when the view at k is null, adding the crop from the previous
                    // pass, so cropBitmaps always has one entry per ArrayView entry and the later
                    // loop stays in step.
                    cropBitmaps.add(cropBit2);
                }
                    // The composite takes the bWidth/bHeight set by the last thumbnail tap or
                    // focus change. After scaling, all three photos share that size.
                    clonebitmap = Bitmap.createBitmap(bWidth,
                            bHeight, Bitmap.Config.ARGB_8888);

                    Canvas c1 = new Canvas(clonebitmap);
                    Paint cPaint = new Paint();
                    // Every crop is drawn with a normal blur of radius 4 on this paint.
                    cPaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
                    // The first photo goes down first, so that each crop is painted over it.
                    c1.drawBitmap(Bit1, 0, 0, null);
                    for(int j=0;j<cropBitmaps.size();j++){
                        // _left and _top are freshly allocated in this handler and never written,
                        // so every layer is drawn at offset (0, 0); cropBitmaps and ArrayView must
                        // hold the same number of entries or the removeView index runs out of step.
                        c1.drawBitmap(cropBitmaps.get(j),_left[j] , _top[j], cPaint);
                        // Each layer view is taken out of the container, so the later capture
                        // shows only IView with the composite. The views stay in ArrayView.
                        rl_imgeditforclone.removeView(ArrayView.get(j));
                    }



                // Shared static slot that holds the composite for code outside this class.
                Smart_Utils.tempbitmap = clonebitmap;
                IView.setImageBitmap(Smart_Utils.tempbitmap);
                // saveImage hides the base shot's lock off the UI thread, so it is hidden here first.
                al_not_allow_to_edit.setVisibility(View.GONE);
                new editingTask().execute();

                break;

            // The tools act on the layer added last, which lies on top and takes the strokes.
            case R.id.btn_brush_b:
                MODE = DRAW;
                // ArrayView gets a layer in onCreate and is only ever appended to in this class,
                // so size() - 1 is never negative here.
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
     * Finds the largest power of two that keeps both halved sides above the requested size. For
     * example, 4000x3000 with a request of 1000x750 gives halves 2000x1500. At 1 both exceed, so
     * it doubles to 2. At 2, 1500/2 = 750 is not above 750, so it stops at 2 and decodes at
     * 2000x1500. If neither side exceeds the request, it stays 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // ask for confirmation before going back
    @Override
    public void onBackPressed() {
        // The back key never closes this screen directly; the dialog decides.
        showDialog();
    }

    /**
     * "No" only dismisses the dialog. "Yes" starts the camera screen with task-clearing flags and
     * then dismisses the dialog.
     */
    private void showDialog() {
        final Dialog d = new Dialog(Smart_CloneEditing_For_ThreePic.this,
                R.style.CustomDialogTheme);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.custom_back_dialog, null);
        d.setContentView(v);
        d.show();
        // for cance dialog
        v.findViewById(R.id.btn_no).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
        // for close back dialog
        v.findViewById(R.id.btn_yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dialogback = new Intent(
                                Smart_CloneEditing_For_ThreePic.this,
                                Smart_CameraActivity.class);
                        dialogback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(dialogback);
                        d.dismiss();
                    }
                });
    }

    /**
     * Distance between the first two pointers, so the event must carry at least two. Points (0,0)
     * and (3,4) give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Stores the midpoint of the first two pointers in point. Points (0,0) and (4,2) give (2,1).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // capture the edit area as a bitmap
    public Bitmap getFrameBitmap() {
        // The capture covers IView and any layer views still in the container, which is why the
        // next button removes the layers first.
        rl_imgeditforclone.postInvalidate();
        rl_imgeditforclone.setDrawingCacheEnabled(true);
        rl_imgeditforclone.buildDrawingCache();

        // The bitmap is created from the cache before destroyDrawingCache runs.
        Bitmap bm = Bitmap.createBitmap(rl_imgeditforclone.getDrawingCache());
        rl_imgeditforclone.destroyDrawingCache();
        return bm;
    }

    // on back result from editing app
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK from the editor, the "muri" extra replaces imgeuri, and the edit area is written
        // again, this time into the gallery folder. saveImage then sets imgeuri to that new file.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_FROM_LIBRARY:
                    imgeuri = Uri.parse(data.getStringExtra("muri"));
                    isSave = true;
                    saveImage();

                    break;
            }
        } else {// for gallery imagedialog box
            // On a cancel, the gallery screen opens only if a save has set imgeuri, and this
            // activity finishes.
            if (requestCode == RESULT_FROM_LIBRARY) {
                if (imgeuri != null) {
                    Intent bstart = new Intent(Smart_CloneEditing_For_ThreePic.this,
                            Smart_GalleryPhoto.class);
                    bstart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(bstart);
                    finish();
                    isSave = false;
                }
            }
        }
    }

    // Save image on sdcard
    private String saveImage() {

        al_not_allow_to_edit.setVisibility(View.GONE);
        mGalleryFolder = createFolders(); // Create Folder
        File file = null;
        // If the folder is missing, file stays null, and the try fails on it with nothing
        // written.
        if (mGalleryFolder != null && mGalleryFolder.exists()) {
            // Gallery files get a millisecond timestamp, so saves do not overwrite each other. The
            // temporary file has a fixed name and is overwritten each time.
            if (isSave) {
                file = new File(mGalleryFolder, "img_"
                        + System.currentTimeMillis() + ".png");
            } else {
                // Only the gallery folder is created and checked here, not dirfold. If dirfold is
                // missing, the stream throws, the catch clears imgeuri, and onPostExecute opens no
                // editor.
                file = new File(dirfold, "temp_img.png");
            }
        }
        try {
            // imgeuri is set before the write; the catch clears it when the write fails.
            imgeuri = Uri.parse("file://" + file.getPath());
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap bmp = getFrameBitmap();

            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Only gallery saves are scanned into the media store and confirmed with a toast.
            if (isSave) {
                MediaScannerConnection.scanFile(this,
                        new String[]{file.getAbsolutePath()},
                        new String[]{"image/png"}, null);
                Toast.makeText(
                        Smart_CloneEditing_For_ThreePic.this,
                        "Save Image Successfully in folder "+PackageName,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            imgeuri = null;
        }
        // Returns the chosen path, or null when no folder was available.
        return file == null ? null : file.getAbsolutePath();
    }

    // Create folder on sdcard for image
    private File createFolders() {
        File baseDir;
        // Both branches take the external storage root. If that is null, the root is asked for
        // again; otherwise a folder named after the app name is used.
        if (Build.VERSION.SDK_INT < 8) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }
        File aviaryFolder;
        if (baseDir == null)
            aviaryFolder = Environment.getExternalStorageDirectory();
        else {
            aviaryFolder = new File(baseDir, PackageName);
            if (!aviaryFolder.exists()) {
                // The mkdirs result is not checked here; saveImage checks exists() before using
                // the folder.
                aviaryFolder.mkdirs();
            }
        }
        return aviaryFolder;
    }

    // Delete folder
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }


    // delete all temp files and multipleimage files
    private void deleteLocalFile() {

        if (dirfold != null) {
            // Matches only names starting with "Image-", so temp_img.png written by saveImage is
            // not removed.
            listFiles = dirfold.listFiles(new MyFileNameFilter("Image-"));
            if (listFiles == null) {
                return;
            }

            for (File f : listFiles) {
                if (f.exists()) {

                    f.delete();

                }
                // Each removed path is handed to the scanner, and the whole folder is broadcast
                // once per matched file, so gallery listings drop the deleted entries.
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getAbsolutePath()},
                        new String[]{"image/png"}, null);
                refreshGallery(dirfold);
            }
        }
    }

    // ask the media scanner to rescan the given path
    private void refreshGallery(File file) {
        // Sends the media scanner a request for the given path; here that path is the folder.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Positions follow the order of picpath given to the adapter. Position 0 is the base
        // photo, 1 and 2 are the paintable ones, and any other position does nothing.
        switch (position) {
            case 0:
                // The base photo can't be painted, so the lock is shown and the tools are hidden.
                al_not_allow_to_edit.setVisibility(View.VISIBLE);
                undoB.setVisibility(View.GONE);
                redoB.setVisibility(View.GONE);
                brushB.setVisibility(View.GONE);
                eraseB.setVisibility(View.GONE);

                Bit1 = Bitmap.createScaledBitmap(Bit1, IView.getWidth(), IView.getHeight(), false);
                IView.setImageBitmap(Bit1);
                // Takes the first layer off the screen, but it stays in ArrayView and is still
                // read by the next button.
                rl_imgeditforclone.removeView(B_dp);
                break;
            case 1:
                undoB.setVisibility(View.VISIBLE);
                redoB.setVisibility(View.VISIBLE);
                brushB.setVisibility(View.VISIBLE);
                eraseB.setVisibility(View.VISIBLE);
                al_not_allow_to_edit.setVisibility(View.GONE);

                // Each tap on the second or third thumbnail adds a new draw view and a new source
                // entry, so tapping the same one twice makes two layers from the same photo. Undo,
                // redo and the mode buttons act on the view added most recently.
                bWidth = Bit2.getWidth();
                bHeight = Bit2.getHeight();
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(bWidth, bHeight);
                B_dp = new Smart_B_DrawWithUndoRedoView(this);
                B_dp.setLayoutParams(lp2);
                IView.setImageBitmap(Bit2);
                rl_imgeditforclone.setDrawingCacheEnabled(true);
                rl_imgeditforclone.addView(B_dp);
                ArrayView.add(B_dp);

                sourceBitmaps.add(Bit2);
                break;
            case 2:
                undoB.setVisibility(View.VISIBLE);
                redoB.setVisibility(View.VISIBLE);
                brushB.setVisibility(View.VISIBLE);
                eraseB.setVisibility(View.VISIBLE);
                al_not_allow_to_edit.setVisibility(View.GONE);
                // After this, crops and the composite use Bit3's size until another tap or focus
                // change resets it.
                bWidth = Bit3.getWidth();
                bHeight = Bit3.getHeight();
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(bWidth, bHeight);
                C_dp = new Smart_B_DrawWithUndoRedoView(this);
                C_dp.setLayoutParams(lp3);
                IView.setImageBitmap(Bit3);
                rl_imgeditforclone.setDrawingCacheEnabled(true);
                rl_imgeditforclone.addView(C_dp);
                ArrayView.add(C_dp);

                sourceBitmaps.add(Bit3);
                break;
        }

    }

    // create task for save image on storage and goto editing screen
    private class editingTask extends AsyncTask<Void, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // The dialog can't be cancelled, so the user waits for the save to finish.
            pd = new ProgressDialog(Smart_CloneEditing_For_ThreePic.this);
            LayoutInflater inflater = getLayoutInflater();
            View vv = inflater.inflate(R.layout.applist_progress_dialog, null);
            pd.show();
            // The custom layout is set after show().
            pd.setContentView(vv);
            pd.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // doInBackground runs off the UI thread: the next button has already hidden the lock
            // that saveImage hides, so saveImage only reads the layout here.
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
            Intent intent = new Intent(Smart_CloneEditing_For_ThreePic.this,
                    Smart_ImageEditorActivity.class);
            intent.putExtra("urltype", "gallarypath");

            // Depends on saveImage having set mGalleryFolder and imgeuri.
            intent.putExtra("galleryfolder", mGalleryFolder.getAbsolutePath());
            intent.putExtra("imguri", imgeuri.toString());
            // A fresh timestamped path in the gallery folder, given to the editor as its output
            // target. It is not created here.
            final File file = new File(mGalleryFolder, "temp_img"
                    + System.currentTimeMillis() + ".png");

            intent.putExtra(MediaStore.EXTRA_OUTPUT, file.getAbsolutePath());
            // The editor reports back through onActivityResult with RESULT_FROM_LIBRARY.
            startActivityForResult(intent, RESULT_FROM_LIBRARY);
            // Runs after the editor is started, clearing the "Image-" files from the temporary
            // folder.
            deleteLocalFile();
            pd.dismiss();
        }
    }

    /**
     * Warning dialog box for Edit Image
     */
    Dialog dd;
    private void WarningForDrawImageDialog() {

        // A new dialog is built only when none is showing, so repeated calls don't stack dialogs.
        // Both buttons just dismiss it.
        if (dd == null || (!dd.isShowing())) {
             dd = new Dialog(this, R.style.CustomDialogTheme);
            LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.warning_for_edit_image_dialog, null);
            dd.setContentView(v);
            dd.show();
            v.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dd.dismiss();
                }
            });

            v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dd.dismiss();
                }
            });
        }
    }


    // FileNameFilter class
    public static class MyFileNameFilter implements FilenameFilter {
        private String prefix;

        public MyFileNameFilter(String prefix) {
            this.prefix = prefix;
        }

        public boolean accept(File dir, String name) {
            // The prefix test is case-sensitive and ignores the directory argument.
            return (name.startsWith(prefix));
        }
    }
}
