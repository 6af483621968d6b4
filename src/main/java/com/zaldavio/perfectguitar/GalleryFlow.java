/*
 * Gallery that gives each child a depth effect. Both constructors enable static transformations,
 * so getChildStaticTransformation runs for each child. It pushes the child back along the camera z
 * axis in proportion to its distance from the gallery center, which onSizeChanged stores in
 * centerX. Horizontal flings are slowed.
 */
package com.zaldavio.perfectguitar;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryFlow extends Gallery {
	
	private Camera camera = new Camera();
	private int depthFactor = 60;
	private int centerX;
	
	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}
	
	public GalleryFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
	}
	
	/**
	 * preTranslate moves the view center to the origin, the camera depth is applied, and
	 * postTranslate moves it back, so the depth scaling is centered on the view.
	 */
	private void applyDepthTransform(ImageView img, Transformation t, int offset) {
		camera.save();
		Matrix matrix = t.getMatrix();
		int h = img.getLayoutParams().height;
		int w = img.getLayoutParams().width;
		// The depth is the absolute distance, so children on either side recede the same amount.
		int zoom = Math.abs(offset);
		
		camera.translate(0.0f, 0.0f, zoom);
		camera.getMatrix(matrix);
		matrix.preTranslate(-(w / 2), -(h / 2));
		matrix.postTranslate(w / 2, h / 2);
		camera.restore();
	}
	
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		int offset = 0;
		
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		// Example: centerX 240, child center 120 and width 120 give (120*3/120)*60 = 180 units of
		// depth, so each child width of distance adds 180. The ImageView cast below requires every
		// child to be an ImageView.
		offset = (int) ((centerX - childCenter) * 3.0f / childWidth * depthFactor);
		
		if(childCenter == centerX) {
			applyDepthTransform((ImageView)child, t, 0);
		} else {
			applyDepthTransform((ImageView)child, t, offset);
		}
		return true;
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Horizontal velocity is cut to a quarter, so a fling travels a shorter distance.
		return super.onFling(e1, e2, velocityX / 4, velocityY);
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// centerX is the middle of the padded content area. For example, width 480 with padding 20
		// on each side gives 440/2+20 = 240.
		centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
