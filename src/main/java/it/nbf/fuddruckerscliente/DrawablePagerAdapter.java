/*
 * Supplies a ViewPager with one zoomable image page per drawable in the list. The pager calls
 * instantiateItem to build a page; createPageView adds that view to the container and returns it
 * as the page key. isViewFromObject matches views by identity, and destroyItem removes that same
 * view.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter utilizzato per popolare le schermate di scorrimento delle immagini
 * nella GalleriaActivity e nello slider della HomeActivity.
 */
class DrawablePagerAdapter extends PagerAdapter {
	final it.nbf.app.MainActivity activity;
	private ArrayList<Drawable> drawables;

	public DrawablePagerAdapter(it.nbf.app.MainActivity activity, ArrayList<Drawable> drawables) {
		this.activity=activity;
		this.drawables=drawables;
	}

	@Override
	public int getCount() {
		return drawables.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPageView(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@SuppressLint("InlinedApi")
	public View createPageView(ViewGroup container, int position) {
		ZoomImageView imageView;
		imageView = new ZoomImageView(container.getContext(), true);
		imageView.setImageDrawable(drawables.get(position));
		// The two -1 values are MATCH_PARENT for width and height, so each page fills the whole
		// container.
		container.addView(imageView, -1, -1);
		return imageView;
	}
}
