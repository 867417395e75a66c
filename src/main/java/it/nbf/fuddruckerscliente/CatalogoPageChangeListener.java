/*
 * Keeps the catalogue captions in step with the pager. On each scroll event it forwards the
 * offsets to the page indicator. It then shows the label and hint at that position, which it reads
 * from pipe-separated intent extras.
 */
package it.nbf.fuddruckerscliente;

import android.support.v4.view.ViewPager;

class CatalogoPageChangeListener implements ViewPager.OnPageChangeListener {

    final CatalogoPagerInitializer parent;

    /**
     * Constructor.
     *
     * @param p reference to the initializer that set up the pager.
     */
    CatalogoPageChangeListener(CatalogoPagerInitializer p)
    {
        parent = p;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        parent.loader.activity.pageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        try {
            if(!parent.loader.activity.getIntent().getStringExtra("PARAM02").equals("") && parent.loader.activity.getIntent().getStringExtra("PARAM02") != null && !parent.loader.activity.getIntent().getStringExtra("PARAM03").equals("") && parent.loader.activity.getIntent().getStringExtra("PARAM03") != null){
                // The extras are split again on every scroll event, and entries match pages by
                // index; the -1 limit keeps an empty last caption in its slot.
                parent.loader.activity.tabLabels = parent.loader.activity.getIntent().getStringExtra("PARAM02").split("\\|", -1);
                parent.loader.activity.tabHints = parent.loader.activity.getIntent().getStringExtra("PARAM03").split("\\|", -1);
            }
            // A position past an array's end throws, and the catch stops there, leaving the text
            // that was not yet set unchanged.
            parent.loader.activity.descriptionText2.setText(parent.loader.activity.tabHints[position]);
            parent.loader.activity.descriptionText1.setText(parent.loader.activity.tabLabels[position]);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
