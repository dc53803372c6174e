// Stand-in for the ad service's AdView, whose library no registry here serves. It is a plain,
// empty View that the layout inflates: it shows no ad and fetches nothing, and only keeps what
// the app asked of it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /**
     * These public fields are not part of the real AdView. They record the calls so that tests can
     * read them.
     */
    public AdRequest request;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real loadAd throws if the ad size or ad unit ID is not set. This one performs no such
     * check and only stores the request.
     */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
