package com.aldadex.general.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {
	
	private static final String TAG = "ImageHelper";
	/**
	 * The view is first made visible so a view hidden earlier reappears. It is hidden only if
	 * hideIfNotFound is set and every file and resource candidate fails. A backupDrawable of zero
	 * or less disables that fallback.
	 */
	public static void setImageToView(String headImage, String backupImage, String secondBackupImage, final ImageView imageView, int width, int height, int backupDrawable, boolean hideIfNotFound, Global appState)
	{
		// lastIndexOf returns -1 when there is no slash, so the whole string is used, while
		// "img/a.png" becomes "a.png". Both headImage and backupImage must be non-null.
		String fileHead = headImage.substring(headImage.lastIndexOf("/") + 1);
		File fHead = new File(appState.getStoragePath(), fileHead);
		String fileBackup = backupImage.substring(backupImage.lastIndexOf("/") + 1);
		File fBackup = new File(appState.getStoragePath(), fileBackup);
		File fSecondBackup = null;
		if (secondBackupImage != null)
		{
			String fileSecondBackup = secondBackupImage.substring(secondBackupImage.lastIndexOf("/") + 1);
			fSecondBackup = new File(appState.getStoragePath(), fileSecondBackup);
		}
		imageView.setVisibility(View.VISIBLE);
		if (fHead.exists() && fHead.isFile()) {
			// ImageSize gives the target size the loader decodes toward.
			appState.getImageLoader().displayImage("file://" + fHead.getAbsolutePath(), imageView, new ImageSize(width, height));
		} else if (fBackup.exists() && fBackup.isFile()) {
			appState.getImageLoader().displayImage("file://" + fBackup.getAbsolutePath(), imageView, new ImageSize(width, height));
		} else if (fSecondBackup != null && fSecondBackup.exists() && fSecondBackup.isFile()) {
			appState.getImageLoader().displayImage("file://" + fSecondBackup.getAbsolutePath(), imageView, new ImageSize(width, height));
		} else { // Load rawId						
			// The second backup file has no resource fallback; only the head and backup names are
			// looked up as resources.
			int id = appState.getResourceIDFromFile(fileHead);
			int backupId = appState.getResourceIDFromFile(fileBackup);
			if (id > 0) {
				appState.getImageLoader().displayImage("drawable://" + id, imageView);
			} else if (backupId > 0) {
				appState.getImageLoader().displayImage("drawable://" + backupId, imageView);
			} else if (backupDrawable > 0) {
				appState.getImageLoader().displayImage("drawable://" + backupDrawable, imageView);
			} else {
				if (hideIfNotFound)
					imageView.setVisibility(View.GONE);
			}
		}
	}
	public static void setImageToViewWithHideIfNotFound(String headImage, String backupImage, final ImageView imageView, int width, int height, Global appState)
	{
		// -1 turns off the drawable fallback, so the view is hidden when nothing is found.
		setImageToView(headImage, backupImage, null, imageView, width, height, -1, true, appState);
	}

	public static void setImageToViewWithRatioOfScreen(String headImage, String backupImage, final ImageView imageView, final float ratioW, float ratioH, int backupDrawable, boolean hideIfNotFound, Global appState)
	{
		// The cast truncates; a 1080 px wide screen with ratioW 0.33 gives int(356.4) = 356.
		int width = (int) (appState.getScreenPixelsX() * ratioW);
		int height = (int) (appState.getScreenPixelsY() * ratioH);
		setImageToView(headImage, backupImage, null, imageView, width, height, backupDrawable, hideIfNotFound, appState);
	}

	/**
	 * Takes an absolute path, and does nothing at all for a null path or a missing file. The
	 * bitmap is set in the callback rather than bound to the view by the loader.
	 */
	public static void setImageToViewWithFullPath(String image, final ImageView imageView, final int width, final int height, Global appState)
	{
		if (image != null) {
			File fHead = new File(image);
			imageView.setVisibility(View.VISIBLE);
			if (fHead.exists() && fHead.isFile()) {
				appState.getImageLoader().loadImage("file://" + fHead.getAbsolutePath(), new ImageSize(width, height), new SimpleImageLoadingListener() {
					  @Override
					  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					  {
					    imageView.setImageBitmap(loadedImage);
					    super.onLoadingComplete(imageUri, view, loadedImage);
					  }
					}
				);
			}
		}
	}
	
	/**
	 * Both paths are full paths, and backupImage must be non-null whenever image is. The resource
	 * lookup below uses the whole strings, not their last segment.
	 */
	public static void setImageToViewWithFullPathWithBackup(String image, String backupImage, final ImageView imageView, final int width, final int height, final int cornerRadius, Global appState)
	{
		if (image != null) {
			File fHead = new File(image);
			File fBackup = new File(backupImage);
			LogHelper.debug(TAG, "setImageToViewWithFullPathWithBackup, fHead: " + fHead + ", exists: " + fHead.exists() + ", fBack: " + fBackup + ", exists: " + fBackup.exists());
			final RoundedBitmapDisplayer rbd = new RoundedBitmapDisplayer(cornerRadius);
			SimpleImageLoadingListener sill = new SimpleImageLoadingListener() {
				  @Override
				  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				  {
				// A positive radius draws the bitmap with rounded corners of that radius; zero or
				// less sets it unchanged.
				if (cornerRadius > 0)
					rbd.display(loadedImage, new ImageViewAware(imageView), null);
				else
					imageView.setImageBitmap(loadedImage);
				    super.onLoadingComplete(imageUri, view, loadedImage);
				  }
				};
			imageView.setVisibility(View.VISIBLE);
			if (fHead.exists() && fHead.isFile()) {			
				appState.getImageLoader().loadImage("file://" + fHead.getAbsolutePath(), new ImageSize(width, height), sill);
			}
			else if (fBackup.exists() && fBackup.isFile())
				appState.getImageLoader().loadImage("file://" + fBackup.getAbsolutePath(), new ImageSize(width, height), sill);
			else // Load rawId						
			{
				int id = appState.getResourceIDFromFile(image);
				int backupId = appState.getResourceIDFromFile(backupImage);
				if (id > 0) {
					appState.getImageLoader().loadImage("drawable://" + id, sill);
				} else if (backupId > 0) {
					appState.getImageLoader().loadImage("drawable://" + backupId, sill);
				}
			}
		}
	}
	

	public static void setWebImageToView(String url, final ImageView imageView, final int width, final int height, Global appState)
	{
		// The url may use any scheme the loader accepts; nothing is shown if loading fails.
		appState.getImageLoader().loadImage(url, new ImageSize(width, height), new SimpleImageLoadingListener() {
			  @Override
			  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			  {
			    imageView.setImageBitmap(loadedImage);
			    super.onLoadingComplete(imageUri, view, loadedImage);
			  }
			}
		);
	}

	/**
	 * Blocks the calling thread until decoding ends and returns null when no file or resource
	 * matches. Resource fallbacks load without a target size.
	 */
	public static Bitmap loadImage(String headImage, String backupImage, int width, int height, Global appState)
	{
		String fileHead = headImage.substring(headImage.lastIndexOf("/") + 1);
		File fHead = new File(appState.getStoragePath(), fileHead);
		String fileBackup = backupImage.substring(backupImage.lastIndexOf("/") + 1);
		File fBackup = new File(appState.getStoragePath(), fileBackup);
		Bitmap bitmap;

		if (fHead.exists() && fHead.isFile()) {
			bitmap = appState.getImageLoader().loadImageSync("file://" + fHead.getAbsolutePath(), new ImageSize(width, height));
		} else if (fBackup.exists() && fBackup.isFile()) {
			bitmap = appState.getImageLoader().loadImageSync("file://" + fBackup.getAbsolutePath(), new ImageSize(width, height));
		} else { // Load rawId
			int id = appState.getResourceIDFromFile(headImage.substring(headImage.lastIndexOf("/") + 1));
			if (id > 0)
				bitmap = appState.getImageLoader().loadImageSync("drawable://" + id);
			else
			{
				id = appState.getResourceIDFromFile(backupImage.substring(backupImage.lastIndexOf("/") + 1));
				bitmap = (id > 0) ?  appState.getImageLoader().loadImageSync("drawable://" + id) : null;
			}
		}
		return bitmap;
	}
	public static Bitmap loadImage(String headImage, String backupImage, int drawableId, int width, int height, Global appState)
	{
		// If the first lookup fails, drawableId is the last fallback; a value of zero or less
		// leaves the result null.
		Bitmap bm = loadImage(headImage, backupImage, width, height, appState);
		if (bm==null)
		{
			int id = appState.getResourceIDFromFile(headImage.substring(headImage.lastIndexOf("/") + 1));
			if (id > 0)
				bm = appState.getImageLoader().loadImageSync("drawable://" + id);
			else 
			{
				if (drawableId > 0) 
					bm = appState.getImageLoader().loadImageSync("drawable://" + drawableId);
			}
		}
		return bm;

	}
	/**
	 * Returns null when the path is not an existing regular file.
	 */
	public static Bitmap loadImageWithFullPath(String image, int width, int height, Global appState)
	{
		File fHead = new File(image);
		if (fHead.exists() && fHead.isFile()) {
			return appState.getImageLoader().loadImageSync("file://" + fHead.getAbsolutePath(), new ImageSize(width, height));
		}
		return null;
	}

	/**
	 * Returns null for a drawable id of zero or less.
	 */
	public static Bitmap loadImage(int drawableId, int width, int height,Global appState)
	{
		if (drawableId > 0) {
			return appState.getImageLoader().loadImageSync("drawable://" + drawableId);
		}
		return null;
	}
	
	// Decodes with the smallest sample size that makes both sides fit within maxSize pixels
	public static Bitmap createImage(String filename, int resId, int maxSize, Global appState)
	{
		File f = new File(appState.getStoragePath(), filename);
		LogHelper.debug("ImageHelper", "createImage: " + f.getAbsolutePath() + ", exists: " + f.exists());
		int rawId = appState.getResourceIDFromFile(filename);
		LogHelper.debug("ImageHelper", "rawId: " + rawId);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and allocates
        // no pixels. The source order matches the real decode below, so the scale fits the same
        // image.
        o.inJustDecodeBounds = true;
        if (f.exists())
        	BitmapFactory.decodeFile(f.getAbsolutePath(),o);
        else if (rawId != 0)
        	BitmapFactory.decodeResource(appState.getResources(),rawId,o);
        else 
        	BitmapFactory.decodeResource(appState.getResources(),resId,o);
        int scale = 1;
        // Scale rises by one until both divided sides fit. For 3000x2000 with maxSize 1024 it
        // stops at 3, where 1000 and 666 both fit. If the bounds pass failed, the sides are -1 and
        // scale stays 1.
        while ((o.outHeight/scale) > maxSize || (o.outWidth/scale) > maxSize) {
            scale++;
        }
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
        ops.inSampleSize = scale;
		InputStream is;
		// If opening the file throws, the decode falls back to the raw resource found by name, or
		// else to resId.
		if (f.exists())
		{
			try
			{
				is = new FileInputStream(f);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				if (rawId != 0)
					is = appState.getResources().openRawResource(rawId);
				else
					is = appState.getResources().openRawResource(resId);
			} catch (Exception e) {
				if (rawId != 0)
					is = appState.getResources().openRawResource(rawId);
				else
					is = appState.getResources().openRawResource(resId);
			}
		}
		else 
		{
			if (rawId!=0)
				is = appState.getResources().openRawResource(rawId);
			else
				is = appState.getResources().openRawResource(resId);
		}
		Bitmap bm = BitmapFactory.decodeStream(is, null, ops);
		try {
			// Close errors are only printed, since the bitmap has already been decoded.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bm==null)
			bm = decodeRawResource(appState, resId, ops);
		return bm;
	}
	
	// Decodes the image and scales it down to at most the given width and height
	public static Bitmap createImageWithSize(String filename, int resId, int height, int width, Global appState) throws IOException
	{
		File f = new File(appState.getStoragePath(), filename);
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
        ops.outHeight = height;
        ops.outWidth = width;
        InputStream is;
		if (f.exists())
			is = new FileInputStream(f);
		else
			is = appState.getResources().openRawResource(resId); 
		Bitmap bm = BitmapFactory.decodeStream(is, null, ops);
		is.close();
		if (bm==null)
			bm = decodeRawResource(appState, resId, ops);
		// Each side is capped at the decoded size, so the image is never enlarged. An 800x600
		// bitmap asked for width 1000 and height 400 becomes 800x400, so the aspect ratio is not
		// kept. The false flag disables filtering.
		Bitmap ret = Bitmap.createScaledBitmap(bm, width>bm.getWidth() ? bm.getWidth() : width,
				height>bm.getHeight() ? bm.getHeight() : height, false);
		return ret;
	}
	
	// Decodes a raw or drawable resource and closes its stream
	public static Bitmap decodeRawResource(Context context, int resId, BitmapFactory.Options ops)
	{
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, ops);
		} finally {
			Helper.closeQuietly(is);
		}
	}
	
	/**
	 * Returns null if ZXing cannot encode the content. The bitmap matches the matrix size ZXing
	 * returns.
	 */
	public static Bitmap generateQRCode(String content, int width, int height, Context context)
	{
		BitMatrix result;
		try {
			result = new MultiFormatWriter().encode(content, 
				BarcodeFormat.QR_CODE, width, height);
		} catch (WriterException iae) {
			iae.printStackTrace();
			return null;
		}
		int w = result.getWidth();
		int h = result.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			// Pixels are stored row by row, so pixel (x, y) is at index y * w + x.
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				// Set modules use the app's black color and unset ones its white; both are read
				// from resources for every pixel.
				pixels[offset + x] = result.get(x, y) ? context.getResources().getColor(R.color.black)
						: context.getResources().getColor(R.color.white);
			}
		}
	
		// ARGB_8888 keeps the full 32-bit colors from the array.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
	
}
