// Stand-in for the Facebook Audience Network SDK's AdView, an ad service that is not rebuilt here:
// it shows a plain solid bar of the banner's height and loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(adSize.height * density)));
        setBackgroundColor(Color.GRAY);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
