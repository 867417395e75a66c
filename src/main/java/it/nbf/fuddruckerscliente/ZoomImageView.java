/*
 * Keeps a single Matrix as the record of where the drawable is drawn; every change is made on it
 * and then pushed with setImageMatrix. fitToView resets it when the drawable or the size changes.
 * zoomAt and the gesture and animation classes scale or translate it, and fitImage after each
 * change corrects the translation. currentScale is tracked beside the matrix, and zoomAt keeps the
 * two in step.
 */
package it.nbf.fuddruckerscliente;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * ImageView delle pagine di galleria e catalogo: l'immagine entra intera nella pagina (zoom
 * minimo), si ingrandisce con il pinch o il doppio tap fino a maxScale e si sposta con il
 * trascinamento e il fling senza mai lasciare scoperti i bordi. I gesti sono gestiti da
 * TouchListener, ScaleListener e GestureListener; le animazioni da ZoomAnimation e FlingRunnable.
 * currentScale, minScale e maxScale sono relativi all'immagine adattata alla pagina (1 = intera).
 */
class ZoomImageView extends ImageView {

    /** How far a pinch may go past minScale/maxScale before ScaleListener pulls it back. */
    private static final float STRETCH = 0.25f;

    final boolean zoomable;
    final Matrix matrix = new Matrix();
    /**
     * One scratch buffer for every getValues call; values read from it hold only until the next
     * read.
     */
    final float[] matrixValues = new float[9];
    /**
     * Shared easing curve; ZoomAnimation reads its progress from it.
     */
    final Interpolator interpolator = new DecelerateInterpolator();
    final GestureDetector gestureDetector;
    final ScaleGestureDetector scaleDetector;
    /**
     * ZoomAnimation writes it through setState; fitToView resets it to NONE.
     */
    ZoomState state = ZoomState.NONE;
    FlingRunnable flingRunnable;
    /**
     * Set in onSizeChanged. Both are zero before the first layout, and fitToView does nothing
     * while either is zero.
     */
    int viewWidth;
    int viewHeight;
    float currentScale = 1f;
    float minScale = 1f;
    /**
     * With 3 the image may grow to three times its fitted size, or 3.75 during a pinch.
     */
    float maxScale = 3f;
    View.OnTouchListener userTouchListener;
    GestureDetector.OnDoubleTapListener userGestureListener;
    /**
     * When set, ZoomAnimation calls it after every frame.
     */
    MatrixChangeListener matrixChangeListener;

    /**
     * zoomable false leaves a plain image fitted to the page, with no gestures.
     */
    ZoomImageView(Context context, boolean zoomable) {
        super(context);
        this.zoomable = zoomable;
        setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        if (zoomable) {
            setOnTouchListener(new TouchListener(this));
        }
    }

    void setState(ZoomState state) {
        this.state = state;
    }

    /** Width of the image as shown now, in pixels. */
    float getImageWidth() {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        matrix.getValues(matrixValues);
        // Intrinsic size times the matrix's x scale: a 400 px wide drawable at scale 0.5 shows 200
        // px wide.
        return d.getIntrinsicWidth() * matrixValues[Matrix.MSCALE_X];
    }

    /** Height of the image as shown now, in pixels. */
    float getImageHeight() {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        matrix.getValues(matrixValues);
        return d.getIntrinsicHeight() * matrixValues[Matrix.MSCALE_Y];
    }

    /** A drag moves the image on an axis only where the image is larger than the view. */
    float clampTranslate(float delta, float viewSize, float contentSize) {
        // Otherwise the whole delta is kept; fitImage enforces the edge limits afterwards.
        return contentSize <= viewSize ? 0 : delta;
    }

    /**
     * Keeps the image inside the view: on an axis where it is smaller than the view it is centred,
     * otherwise its edges may not move inside the view.
     */
    void fitImage() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        // The x and y corrections are computed from the same matrix and applied in one translate.
        matrix.postTranslate(fix(transX, viewWidth, getImageWidth()), fix(transY, viewHeight, getImageHeight()));
    }

    private static float fix(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            // Centres the image. Example: view 1000, content 600, trans 50 moves by 150, so the
            // left edge lands at 200.
            return (viewSize - contentSize) / 2 - trans;
        }
        if (trans > 0) {
            // A positive translation would leave a gap at the left or top, so it is taken back to
            // 0.
            return -trans;
        }
        if (trans < viewSize - contentSize) {
            // Example: view 1000, content 1500, trans -700 is below -500, so it moves by 200 to
            // -500 and the right edge meets the view's edge.
            return viewSize - contentSize - trans;
        }
        return 0;
    }

    /**
     * Scales the image by factor around (focusX, focusY). The scale stays within minScale..maxScale;
     * with stretch (a pinch, or the animation that ends one) it may go a quarter past them.
     */
    static void zoomAt(ZoomImageView view, float factor, float focusX, float focusY, boolean stretch) {
        // Stretch widens both bounds by STRETCH: for minScale 1 and maxScale 3 the range becomes
        // 0.75 to 3.75.
        float low = stretch ? view.minScale * (1 - STRETCH) : view.minScale;
        float high = stretch ? view.maxScale * (1 + STRETCH) : view.maxScale;
        float newScale = Math.max(low, Math.min(high, view.currentScale * factor));
        // Rounding must not leave the scale a hair off a bound: the double tap compares with it.
        if (Math.abs(newScale - view.minScale) < 0.001f) {
            newScale = view.minScale;
        } else if (Math.abs(newScale - view.maxScale) < 0.001f) {
            newScale = view.maxScale;
        }
        // The matrix is scaled by the ratio actually allowed, not the one requested. Example:
        // currentScale 2.5, factor 2, maxScale 3 without stretch gives newScale 3 and applied 1.2.
        float applied = newScale / view.currentScale;
        view.currentScale = newScale;
        view.matrix.postScale(applied, applied, focusX, focusY);
        view.fitImage();
    }

    /** Runs the step on the next animation frame. */
    static void runOnAnimation(ZoomImageView view, Runnable step) {
        // postOnAnimation runs the step on the UI thread at the next display frame.
        view.postOnAnimation(step);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may call this before this class's fields exist.
        if (matrix != null) {
            fitToView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Every size change resets the view to the whole image, dropping any zoom in progress.
        fitToView();
    }

    /** The whole image centred in the view, at minScale. */
    private void fitToView() {
        Drawable d = getDrawable();
        if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        if (flingRunnable != null) {
            // Stopped so an earlier fling cannot keep moving the matrix that is reset below.
            flingRunnable.cancel();
        }
        // The smaller ratio makes the whole image fit. Example: a 2000x1000 image in a 1000x1000
        // view gives 0.5, so it is 500 tall, and fitImage centres it with 250 px above and below.
        float fit = Math.min((float) viewWidth / d.getIntrinsicWidth(), (float) viewHeight / d.getIntrinsicHeight());
        matrix.setScale(fit, fit);
        // The fitted size is what minScale stands for, so currentScale restarts there whatever the
        // matrix's own scale is.
        currentScale = minScale;
        fitImage();
        setImageMatrix(matrix);
        state = ZoomState.NONE;
    }

    /** The pager turns the page only when the zoomed image is already at its edge on that side. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        float imageWidth = getImageWidth();
        if (imageWidth <= viewWidth) {
            return false;
        }
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        if (direction < 0) {
            // Half a pixel of slack keeps rounding at the edge from reporting room to scroll.
            // Leftward, image remains hidden while transX is below -0.5.
            return transX < -0.5f;
        }
        // Rightward, image remains hidden while transX is above viewWidth - imageWidth. Example:
        // view 1000, image 1500: scrollable while transX is above -499.5.
        return transX > viewWidth - imageWidth + 0.5f;
    }
}
