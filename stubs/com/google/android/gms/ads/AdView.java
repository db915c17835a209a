// Stand-in for the ad service's banner view: a plain empty View that shows and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context oContext) {
        super(oContext);
    }

    public void setAdSize(AdSize oAdSize) {
    }

    public void setAdUnitId(String sAdUnitId) {
    }

    public void loadAd(AdRequest oRequest) {
    }
}
