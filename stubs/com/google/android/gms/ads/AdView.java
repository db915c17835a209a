// Stand-in for the ad service's banner view: a plain empty View that shows and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context oContext) {
        super(oContext);
    }

    @Override
    protected void onMeasure(int nWidthSpec, int nHeightSpec) {
        // nothing to show: the banner takes no room
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize oAdSize) {
    }

    public void setAdUnitId(String sAdUnitId) {
    }

    public void loadAd(AdRequest oRequest) {
    }
}
