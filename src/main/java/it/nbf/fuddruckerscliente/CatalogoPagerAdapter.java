/*
 * Supplies the catalogue pager with one zoomable full-screen image view per drawable, in list
 * order. The list passed to the constructor is held by reference, so the pages follow that list's
 * contents. Each page object is the view itself. That is why isViewFromObject compares by identity
 * and why destroyItem can cast the object back to a View and remove it.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class CatalogoPagerAdapter extends PagerAdapter {

    final CatalogoActivity activity;

    private ArrayList<Drawable> images;

    /**
     * Constructor.
     *
     * @param a reference to the parent activity.
     * @param i ArrayList of fullscreen images.
     */
    public CatalogoPagerAdapter(CatalogoActivity a, ArrayList i) {
        activity = a;
        images = i;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView (container, position);
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        // This removal undoes the addView in createPageView, so pages the pager releases leave the
        // container.
        container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        return view == object;
	}

	/**
	 *
	 * Create a view in specific position.
	 *
	 */
    @SuppressLint("InlinedApi")
    public View createPageView(ViewGroup container, int position) {
		ZoomImageView imageView;
		imageView = new ZoomImageView(container.getContext(), true);
		imageView.setImageDrawable(images.get(position));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}
}
