/*
 * Loads the catalogue images in the background. It walks the pipe-separated URL list in the
 * PARAM01 extra in order. Each URL that succeeds is downloaded, reopened from app storage and
 * decoded into a drawable added to the activity's list. CatalogoPagerInitializer is then posted to
 * the UI thread to build the pager.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.FileInputStream;

class CatalogoImageLoader implements Runnable {

    final CatalogoActivity activity;

    /**
     * Constructor.
     *
     * @param a reference to the parent activity.
     */
    CatalogoImageLoader(CatalogoActivity a) {
        activity = a;
    }

    @Override
    public void run()
    {
        try {
            if(!activity.getIntent().getStringExtra("PARAM01").equals("") && activity.getIntent().getStringExtra("PARAM01") != null){
                // The list is cleared first so that a repeated run does not add the same pages
                // twice.
                activity.drawables.clear();
                String[] imgList = activity.getIntent().getStringExtra("PARAM01").split("\\|", -1);
                if(imgList.length > 0){
                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    for(int idx = 0; idx < imgList.length; idx++){
                        try {
                            // The file name is the text after the last slash, so "x/y/a.jpg" gives
                            // "a.jpg"; that name is passed as both the second and third argument.
                            activity.downloadImage(imgList[idx], imgList[idx].substring(imgList[idx].lastIndexOf('/') + 1), imgList[idx].substring(imgList[idx].lastIndexOf('/') + 1));
                            // The stored file name is looked up in preferences under that name,
                            // falling back to the name itself.
                            FileInputStream in = activity.openFileInput(activity.preferences.getString(imgList[idx].substring(imgList[idx].lastIndexOf('/') + 1), imgList[idx].substring(imgList[idx].lastIndexOf('/') + 1)));
                            if (in != null) {
                                Bitmap currentImg = BitmapFactory.decodeStream(in);
                                in.close();
                                // A failure on one image is caught inside the loop, so the other
                                // images still load and the page order follows the URLs that
                                // worked.
                                activity.drawables.add(new BitmapDrawable(activity.getResources(), currentImg));
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // This is reached even when every image failed, so the progress dialog is still closed.
        activity.runOnUiThread(new CatalogoPagerInitializer(this));
    }
}
