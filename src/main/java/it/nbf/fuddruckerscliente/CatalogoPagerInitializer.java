/*
 * Runs on the UI thread once the image loader is done. It closes the progress dialog and, only
 * when at least one image was loaded, attaches the adapter, colours and binds the page indicator,
 * and installs the caption listener.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Color;

class CatalogoPagerInitializer implements Runnable {

    final CatalogoImageLoader loader;

    /**
     * Constructor.
     *
     * @param l  reference to the loader that prepared the images.
     */
    CatalogoPagerInitializer(CatalogoImageLoader l)
    {
        loader = l;
    }

    @Override
    public void run()
    {
        loader.activity.progressDialog.dismiss();
        if(loader.activity.drawables.size() > 0) {
            try {
                loader.activity.viewPager.setAdapter(new CatalogoPagerAdapter(loader.activity, loader.activity.drawables));
                loader.activity.pageIndicator = (CirclePageIndicator)loader.activity.findViewById(R.id.catalogo_indicator);
                // The fill colour string is a resource prefix joined to the pref_bc02 preference,
                // or to its resource default. parseColor throws on a string it cannot parse, and
                // the catch then skips the rest of the setup, so the indicator binding and caption
                // listener are not installed.
                loader.activity.pageIndicator.setFillColor(Color.parseColor(loader.activity.getString(R.string.lbl_prefcolor) + loader.activity.preferences.getString("pref_bc02", loader.activity.getResources().getString(R.string.lbl_bc02))));
                loader.activity.pageIndicator.setViewPager(loader.activity.viewPager);
                CatalogoPageChangeListener pageListener = new CatalogoPageChangeListener(this);
                loader.activity.viewPager.setOnPageChangeListener(pageListener);
                // The pager reports no scroll before the first swipe: the first page's captions
                // are shown now.
                pageListener.onPageScrolled(loader.activity.viewPager.getCurrentItem(), 0, 0);
            } catch (Exception e) {
            }
        }
    }
}
