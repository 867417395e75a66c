/*
 * Tilts a view in 3D about the horizontal X axis, from a start angle to an end angle, in step with
 * the animation's progress. On each frame a Camera rotation becomes the transform matrix. That
 * matrix is then shifted so the view turns about the given centre point, not about its top-left
 * corner.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animazione di rotazione 3D attorno all'asse X.
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees,
			float centerX, float centerY) {
		
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		
		final float fromDegrees = this.fromDegrees;
		// For example, from -90 to 0 at interpolatedTime 0.5 gives -45 degrees.
		float degrees = fromDegrees
				+ ((this.toDegrees - fromDegrees) * interpolatedTime);

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		camera.save();
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Translating the pivot to the origin before the rotation, and back after it, centres the
		// turn on (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera exists only after this call, so applyTransformation depends on initialize
		// running first.
		this.camera = new Camera();
		
	}
	
}
