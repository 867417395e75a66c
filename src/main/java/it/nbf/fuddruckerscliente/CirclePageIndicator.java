/*
 * Draws a row of outlined circles, one for each page of the attached ViewPager, plus a filled
 * circle that moves along the row as the pager scrolls. setViewPager registers this view as the
 * pager's listener. The scroll and select callbacks then update currentPage and pageOffset and
 * request a redraw. onDraw places the filled circle at currentPage plus that fraction. Until a
 * pager with an adapter is set, the page count is zero, so the view measures only its padding and
 * draws nothing.
 */
package it.nbf.fuddruckerscliente;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indicatore di pagina: un cerchio vuoto per ogni pagina del ViewPager, con
 * la pagina corrente piena del colore impostato. Il cerchio pieno segue lo
 * scorrimento delle pagine.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The radius in pixels is 4dp, so at a density of 2 it is 8 px.
	 */
	private final float radius;
	private ViewPager viewPager;
	private int currentPage;
	private float pageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(Color.GRAY);
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	/**
	 * Follows the given pager: the indicator registers itself as the pager's page listener and
	 * draws one circle per page of its adapter.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// setOnPageChangeListener replaces any page listener already set on the pager.
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		pageOffset = 0;
		requestLayout();
		invalidate();
	}

	private int pageCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page at the left edge and positionOffset the fraction scrolled toward
		// the next page. For example, page 1 at offset 0.5 puts the filled circle halfway between
		// circles 1 and 2.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Circles sit one diameter apart: n circles take (3n - 1) radii plus the stroke.
		int count = pageCount();
		// Example: 3 pages at radius 8 with a stroke of 2 give (9 - 1) × 8 + 2 = 66 px, plus
		// padding.
		int width = getPaddingLeft() + getPaddingRight()
				+ (int) Math.ceil(count > 0 ? (3 * count - 1) * radius + strokePaint.getStrokeWidth() : 0);
		int height = getPaddingTop() + getPaddingBottom()
				+ (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		// The row of circles is centred in the view.
		float step = 3 * radius;
		float rowWidth = (3 * count - 1) * radius;
		// left is the centre x of the first circle. It splits the free width evenly on both sides,
		// then adds one radius.
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, strokePaint);
		}
		// Drawn after the outlines so it covers the outline of the circle it sits on.
		canvas.drawCircle(left + (currentPage + pageOffset) * step, cy, radius, fillPaint);
	}
}
