/*
 * The zoomable map view under ImageViewTouch. The bitmap is fitted into the view by a base matrix;
 * the user's zoom and pan live in a second matrix applied after it, and zooms and scrolls can be
 * animated with an easing curve. On top of the image it draws a pin for every room of the map and
 * answers taps with the room under the finger, whose exhibitor it shows in MapMain's bottom panel.
 * Room positions are fractions of the image's width and height, so they do not depend on the
 * bitmap's pixel size.
 */
package com.aldadex.general.mapView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.mapView.easing.Cubic;
import com.aldadex.general.mapView.easing.Easing;
import com.aldadex.general.mapView.graphics.IBitmapDrawable;
import com.aldadex.general.mapView.utils.IDisposable;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;

import java.util.ArrayList;

public abstract class ImageViewTouchBase extends ImageView implements IDisposable {

	private static final long FRAME_DELAY = 16;
	// Zoom used when a room is picked from outside the map, capped by the max zoom.
	private static final float ROOM_ZOOM = 2.5f;

	private Easing mEasing = new Cubic();
	private Matrix mBaseMatrix = new Matrix();
	private Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private Handler mHandler = new Handler();
	private float mMaxZoom = 4f;
	// Work to do once the view has its size, such as zooming to a room chosen before layout.
	private Runnable mOnLayoutRunnable = null;

	private Global appState;

	/** The room last tapped or chosen; null when none is. */
	public MapRoomObject selectedMO;
	private ArrayList<MapRoomObject> rooms = new ArrayList<MapRoomObject>();
	private boolean showPins = true;
	private Paint pinPaint;
	private final Path pinPath = new Path();
	private float pinRadius;

	private ImageView logo;
	private TextView title;
	private ImageView roomImage;
	private TextView room;
	private Button star;
	private ImageView disclosure;

	public ImageViewTouchBase(Context context) {
		super(context);
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	protected void init() {
		setScaleType(ScaleType.MATRIX);
		appState = (Global) getContext().getApplicationContext();
		pinRadius = 8 * getResources().getDisplayMetrics().density;
		pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pinPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * The map bitmap as a drawable that hands its bitmap back.
	 */
	private static class MapDrawable extends BitmapDrawable implements IBitmapDrawable {
		MapDrawable(Resources res, Bitmap bitmap) {
			super(res, bitmap);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageDrawable(bm != null ? new MapDrawable(getResources(), bm) : null);
		mSuppMatrix.reset();
		if (getWidth() > 0)
			setupBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
			setupBaseMatrix();
		Runnable r = mOnLayoutRunnable;
		if (r != null && getWidth() > 0) {
			mOnLayoutRunnable = null;
			r.run();
		}
	}

	// Fits the whole image into the view; the max zoom is 4x, or four screen pixels per image pixel if more.
	private void setupBaseMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			float w = d.getIntrinsicWidth();
			float h = d.getIntrinsicHeight();
			float scale = Math.min(getWidth() / w, getHeight() / h);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
			mMaxZoom = Math.max(4f, 4f / scale);
		}
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	private Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public float getMaxZoom() {
		return mMaxZoom;
	}

	/**
	 * Keeps the image on screen: an image smaller than the view is centred, a larger one may not
	 * show empty space at its edges.
	 */
	private void center(boolean horizontal, boolean vertical) {
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = 0, dy = 0;
		if (vertical) {
			if (rect.height() < getHeight())
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			else if (rect.top > 0)
				dy = -rect.top;
			else if (rect.bottom < getHeight())
				dy = getHeight() - rect.bottom;
		}
		if (horizontal) {
			if (rect.width() < getWidth())
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			else if (rect.left > 0)
				dx = -rect.left;
			else if (rect.right < getWidth())
				dx = getWidth() - rect.right;
		}
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	protected void onZoom(float scale) {
		invalidate();
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void zoomTo(float scale, float durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	/**
	 * Zooms at once, keeping the image point under (centerX, centerY) in place.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (scale > getMaxZoom())
			scale = getMaxZoom();
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		onZoom(getScale());
		center(true, true);
	}

	public void zoomTo(float scale, final float centerX, final float centerY, final float durationMs) {
		final long startTime = SystemClock.uptimeMillis();
		final float oldScale = getScale();
		final float deltaScale = Math.min(scale, getMaxZoom()) - oldScale;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				float step = (float) mEasing.easeInOut(currentMs, 0, deltaScale, durationMs);
				zoomTo(oldScale + step, centerX, centerY);
				if (currentMs < durationMs)
					mHandler.postDelayed(this, FRAME_DELAY);
			}
		});
	}

	public void scrollBy(float x, float y) {
		mSuppMatrix.postTranslate(x, y);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	public void scrollBy(float distanceX, float distanceY, final double durationMs) {
		final double dx = distanceX;
		final double dy = distanceY;
		final long startTime = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			double oldX = 0;
			double oldY = 0;

			@Override
			public void run() {
				double currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				double x = mEasing.easeOut(currentMs, 0, dx, durationMs);
				double y = mEasing.easeOut(currentMs, 0, dy, durationMs);
				scrollBy((float) (x - oldX), (float) (y - oldY));
				oldX = x;
				oldY = y;
				if (currentMs < durationMs)
					mHandler.postDelayed(this, FRAME_DELAY);
			}
		});
	}

	@Override
	public void dispose() {
		mHandler.removeCallbacksAndMessages(null);
		// Lets go of the map bitmap so it can be reclaimed.
		if (getDrawable() instanceof IBitmapDrawable)
			super.setImageDrawable(null);
		appState.clearMapImage();
	}

	/******************************
	 * Map
	 */

	public void setMapList(MapObject mo) {
		rooms = appState.getMapRoomListWithoutGoogleMaps(mo.getId(), appState.getProjectName());
		invalidate();
	}

	public void setShowPins(boolean showPins) {
		this.showPins = showPins;
		invalidate();
	}

	public void hideOrShowPins() {
		setShowPins(!showPins);
	}

	public void setExhibitorViewSpecific(ImageView logo, TextView title, ImageView roomImage, TextView room, Button star, ImageView disclosure) {
		this.logo = logo;
		this.title = title;
		this.roomImage = roomImage;
		this.room = room;
		this.star = star;
		this.disclosure = disclosure;
	}

	public void setSelectedRoomFromId(String id) {
		setSelectedRoomWithZoom(appState.getMapRoomObjectFromId(id, appState.getProjectName()));
	}

	/**
	 * Selects the room, shows it in the panel and zooms in with the room in the middle of the view.
	 * Before the view has its size the zoom waits for the first layout.
	 */
	public void setSelectedRoomWithZoom(final MapRoomObject mro) {
		selectedMO = mro;
		updateExhibitorView();
		if (mro == null)
			return;
		if (getWidth() == 0) {
			mOnLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setSelectedRoomWithZoom(mro);
				}
			};
			return;
		}
		zoomTo(ROOM_ZOOM);
		PointF p = getPinPoint(mro);
		if (p != null)
			scrollBy(getWidth() / 2f - p.x, getHeight() / 2f - p.y);
		invalidate();
	}

	/**
	 * A tap selects the pin under the finger, or else the smallest room that contains the tapped
	 * point; a tap on neither clears the selection.
	 */
	protected void userDidClickAtProcess(PointF point) {
		selectedMO = getRoomAt(point.x, point.y);
		updateExhibitorView();
		invalidate();
	}

	private MapRoomObject getRoomAt(float x, float y) {
		Drawable d = getDrawable();
		Matrix inverse = new Matrix();
		if (d == null || !getImageViewMatrix().invert(inverse))
			return null;

		MapRoomObject hit = null;
		if (showPins) {
			float best = pinRadius * 3;
			for (MapRoomObject mro : rooms) {
				PointF p = getPinPoint(mro);
				// The pin's head sits above its point.
				float dist = (float) Math.hypot(p.x - x, p.y - pinRadius * 2 - y);
				if (dist < best) {
					best = dist;
					hit = mro;
				}
			}
			if (hit != null)
				return hit;
		}

		float[] pts = { x, y };
		inverse.mapPoints(pts);
		float fx = pts[0] / d.getIntrinsicWidth();
		float fy = pts[1] / d.getIntrinsicHeight();
		for (MapRoomObject mro : rooms) {
			if (mro.contains(fx, fy) && (hit == null || mro.getWidth() * mro.getHeight() < hit.getWidth() * hit.getHeight()))
				hit = mro;
		}
		return hit;
	}

	// Where the room's pin stands on screen: the middle of the room.
	private PointF getPinPoint(MapRoomObject mro) {
		Drawable d = getDrawable();
		if (d == null)
			return null;
		float[] pts = { (mro.getX() + mro.getWidth() / 2) * d.getIntrinsicWidth(), (mro.getY() + mro.getHeight() / 2) * d.getIntrinsicHeight() };
		getImageViewMatrix().mapPoints(pts);
		return new PointF(pts[0], pts[1]);
	}

	private boolean isSelected(MapRoomObject mro) {
		return selectedMO != null && selectedMO.getId().equals(mro.getId());
	}

	private void updateExhibitorView() {
		if (selectedMO == null) {
			title.setText("");
			room.setText("");
			logo.setVisibility(GONE);
			roomImage.setVisibility(INVISIBLE);
			star.setVisibility(INVISIBLE);
			disclosure.setVisibility(INVISIBLE);
			return;
		}

		room.setText(selectedMO.getRoomFull());
		roomImage.setVisibility(VISIBLE);
		ExhibitorObject eo = appState.getExhibitorFromRoom(selectedMO);
		if (eo != null) {
			title.setText(eo.getTitle());
			ImageHelper.setImageToViewWithHideIfNotFound(eo.getMiniLogo(), eo.getLogo(), logo, appState.getDip(60), appState.getDip(60), appState);
			// MapMain's star click reads the state from this tag.
			if (appState.exhibitorIsInFavorites(eo)) {
				star.setBackgroundDrawable(appState.getStarSelected());
				star.setTag(R.string.selected, 1);
			} else {
				star.setBackgroundDrawable(appState.getStar());
				star.setTag(R.string.selected, 0);
			}
			star.setVisibility(VISIBLE);
			// MapMain opens the exhibitor only when it has a logo.
			disclosure.setVisibility(eo.getLogo().length() != 0 ? VISIBLE : INVISIBLE);
		} else {
			title.setText(selectedMO.getExhibitorName().length() > 0 ? selectedMO.getExhibitorName() : selectedMO.getRoomFull());
			logo.setVisibility(GONE);
			star.setVisibility(INVISIBLE);
			disclosure.setVisibility(INVISIBLE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() == null)
			return;
		SettingsList sl = appState.getSL(appState.getProjectName());
		// The selected pin is drawn last, so it lies on top, and also while the others are hidden.
		MapRoomObject selected = null;
		for (MapRoomObject mro : rooms) {
			if (isSelected(mro)) {
				selected = mro;
			} else if (showPins) {
				ExhibitorObject eo = appState.getExhibitorFromRoom(mro);
				boolean favorite = eo != null && appState.exhibitorIsInFavorites(eo);
				drawPin(canvas, getPinPoint(mro), favorite ? sl.colorMapPinFavorited : sl.colorMapPinNormal);
			}
		}
		if (selected != null)
			drawPin(canvas, getPinPoint(selected), sl.colorMapPinSelected);
	}

	// A round head over a point that touches the spot.
	private void drawPin(Canvas canvas, PointF p, int color) {
		float r = pinRadius;
		pinPath.reset();
		pinPath.moveTo(p.x, p.y);
		pinPath.lineTo(p.x - r * 0.7f, p.y - r * 1.6f);
		pinPath.lineTo(p.x + r * 0.7f, p.y - r * 1.6f);
		pinPath.close();
		pinPaint.setColor(color);
		canvas.drawPath(pinPath, pinPaint);
		canvas.drawCircle(p.x, p.y - r * 2, r, pinPaint);
		pinPaint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y - r * 2, r * 0.4f, pinPaint);
	}
}
