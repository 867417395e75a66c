/*
 * Handles taps on the coupon list. The tapped item is saved in the activity's lastCoupon before
 * its flag is checked. A block request reads the block number from couponResponse, changes
 * couponResponse's coupon list and stores the started ServerRequestTask in loadTask. Opening a
 * detail copies the coupon's fields into intent extras for CouponDetailActivity.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import it.nbf.app.CouponItem;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;

/**
 * This listener is used on tap on each item of the coupon list.
 * Items flagged "N" load the next block of coupons, the others open their detail.
 */
class CouponItemClickListener implements AdapterView.OnItemClickListener {

    final CouponActivity activity;

    /**
     * Constructor.
     *
     * @param c reference to the parent activity.
     */
    CouponItemClickListener(CouponActivity c) {
        activity = c;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.lastCoupon = (CouponItem)parent.getItemAtPosition(position);
        if(activity.lastCoupon.getCouponFlag().equals("N")) {
            List<RequestParam> param = new ArrayList<RequestParam>();
            // Requests the block number currently held by couponResponse, sent as "nbloc".
            param.add(new RequestParam("nbloc", activity.couponResponse.getBlockNumber().toString()));
            // The list position is used as the index into couponResponse's coupons, so the adapter
            // must show that list in the same order for the right entry to be removed.
            activity.couponResponse.getCoupons().remove(position);
            // execute() returns the task it started, and that task is kept in the activity's
            // loadTask.
            activity.loadTask = new ServerRequestTask(activity, "COUPONLIST", param).execute();
        } else {
            Intent act2 = new Intent(activity, CouponDetailActivity.class);
            // Each extra key maps to one CouponItem getter; the detail screen reads the coupon
            // back from these keys.
            act2.putExtra("CODICE", activity.lastCoupon.getCode());
            act2.putExtra("TITOLO", activity.lastCoupon.getTitle());
            act2.putExtra("SOTTOTITOLO", activity.lastCoupon.getSubtitle());
            act2.putExtra("BARCODE", activity.lastCoupon.getBarcode());
            act2.putExtra("TIPO", activity.lastCoupon.getType());
            act2.putExtra("PREZZOINTERO", activity.lastCoupon.getFullPrice());
            act2.putExtra("PREZZOSCONTATO", activity.lastCoupon.getDiscountedPrice());
            act2.putExtra("PUBBLICITA", activity.lastCoupon.getAdvertising());
            act2.putExtra("PERCSCONTO", activity.lastCoupon.getDiscountPercent());
            act2.putExtra("VALIDITA", activity.lastCoupon.getValidity());
            act2.putExtra("CAP", activity.lastCoupon.getPostalCode());
            act2.putExtra("CITTA", activity.lastCoupon.getCity());
            act2.putExtra("PROV", activity.lastCoupon.getProvince());
            act2.putExtra("IMMAGINE", activity.lastCoupon.getImageUrl());
            // The PARAM02 and PARAM03 extras this activity received are passed on unchanged, null
            // included.
            act2.putExtra("PARAM02", activity.getIntent().getStringExtra("PARAM02"));
            act2.putExtra("PARAM03", activity.getIntent().getStringExtra("PARAM03"));
            activity.startActivity(act2);
        }
    }
}
