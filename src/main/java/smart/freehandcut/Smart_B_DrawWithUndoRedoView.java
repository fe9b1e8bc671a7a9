package smart.freehandcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Records the finger's strokes and draws them opaque on a transparent ground, so its drawing cache
 * is the mask that the clone editors cut a shot with. Mode 0 draws, mode 1 erases strokes already
 * drawn; undo takes back the last stroke and redo restores it.
 */
public class Smart_B_DrawWithUndoRedoView extends View {

	private static class Stroke {
		final Path path = new Path();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	private final ArrayList<Stroke> undone = new ArrayList<Stroke>();
	private int mode = 0;
	/** Bounds of what is drawn, as setRectF last recorded them. */
	public final RectF rectF = new RectF();

	public Smart_B_DrawWithUndoRedoView(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Stroke stroke = new Stroke();
			stroke.paint.setStyle(Paint.Style.STROKE);
			stroke.paint.setStrokeCap(Paint.Cap.ROUND);
			stroke.paint.setStrokeJoin(Paint.Join.ROUND);
			stroke.paint.setStrokeWidth(20 * getResources().getDisplayMetrics().density);
			stroke.paint.setColor(Color.RED);
			if (mode == 1) {
				stroke.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			}
			stroke.path.moveTo(event.getX(), event.getY());
			strokes.add(stroke);
			undone.clear();
		} else {
			strokes.get(strokes.size() - 1).path.lineTo(event.getX(), event.getY());
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Erasing clears the strokes' own layer, not what lies beneath the view.
		int count = canvas.saveLayer(null, null);
		for (Stroke stroke : strokes) {
			canvas.drawPath(stroke.path, stroke.paint);
		}
		canvas.restoreToCount(count);
	}

	public void onClickUndo() {
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	public void onClickRedo() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	public void setRectF() {
		rectF.setEmpty();
		RectF bounds = new RectF();
		for (Stroke stroke : strokes) {
			if (stroke.paint.getXfermode() == null) {
				stroke.path.computeBounds(bounds, true);
				bounds.inset(-stroke.paint.getStrokeWidth() / 2, -stroke.paint.getStrokeWidth() / 2);
				rectF.union(bounds);
			}
		}
	}
}
