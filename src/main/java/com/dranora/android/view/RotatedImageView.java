/*
 * Replaces the image view's own drawing with a centred square crop of its bitmap, stretched into a
 * rectangle the size of the padded content area placed at the view's origin. A non-zero angle in
 * degrees, set through setAngle, rotates the canvas and shrinks the square so the turned copy
 * fits.
 */
package com.dranora.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotatedImageView extends ImageView {
	private float angle = 0.0F;
	private Rect rect = new Rect();
	private Rect bitmapRect = new Rect();
	private Paint paint = new Paint();

	public RotatedImageView(Context context) {
		super(context);
	}
	
	public RotatedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Padding only shrinks the target size; the rectangle still starts at the origin.
		rect.set(0, 0, (int)width - 1, (int)height - 1);
		
		// Saving and restoring around the draw keeps the rotation and scale from affecting
		// anything drawn later on this canvas.
		canvas.save();
		if (angle != 0) {
			// A square of side s rotated by a has a bounding width of s times sin plus cos, so
			// dividing by that fits it: at 45 degrees the sum is about 1.414 and a 100-pixel width
			// gives about 70.7.
			float scaledWidth = (float)(width / (Math.sin(Math.abs(angle) * Math.PI / 180) + Math.cos(Math.abs(angle) * Math.PI / 180)));
			float scale = scaledWidth / getWidth();
			float y = (float)(scaledWidth * Math.sin(Math.abs(angle) * Math.PI / 180));
			
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(true);
			canvas.rotate(angle);
			// Shifts the rotated drawing along the rotated axis by the shrunk width times the sine
			// of the angle.
			canvas.translate(0, y);
			canvas.scale(scale, scale);
		}
		
        // The drawable must be a BitmapDrawable; any other drawable fails this cast.
        Bitmap bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        
        // Square crop centred on the bitmap
        if (bitmapWidth > bitmapHeight) {
	        // A 300×200 bitmap takes columns 50 to 249, a centred 200-pixel square.
	        bitmapRect.set((int)((bitmapWidth - bitmapHeight) / 2), 0, (int)((bitmapWidth + bitmapHeight) / 2), (int)bitmapHeight);
        }
        else {
	        // A 200×300 bitmap takes rows 50 to 249 in the same way.
	        bitmapRect.set(0, (int)((bitmapHeight - bitmapWidth) / 2), (int)bitmapWidth, (int)((bitmapHeight + bitmapWidth) / 2));
        }
        
        canvas.drawBitmap(bitmap, bitmapRect, rect, paint);
        canvas.restore();
	}
	
	public void setAngle(float angle) {
		this.angle = angle;
	}
}
