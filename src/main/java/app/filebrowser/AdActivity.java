package app.filebrowser;

import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

/**
 * Base activity that puts an adaptive anchored banner into a container view chosen by subclasses.
 */
public abstract class AdActivity extends AppCompatActivity {

    /**
     * Works out the banner width in density-independent pixels from the container. Before layout
     * the container width is 0, so the full screen width is used instead.
     */
    private AdSize buildAdSize(FrameLayout adContainerView) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Example: 1080 px at density 2.75 gives 392 dp; the cast truncates the fraction.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdActivity.this,
               adWidth);
    }

    private void loadBanner(final FrameLayout adContainerView) {
        BaseAdView adView = new AdView(this);

        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Clears any earlier banner so repeated calls leave only one ad view in the container.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize =  buildAdSize(adContainerView);
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Loading is posted to the container so it runs after layout. Any failure, including a missing
     * container view, is printed and swallowed.
     */
    protected void showBanner(final int container) {
        try {
            final FrameLayout adContainerView = findViewById(container);
            // Since we're loading the banner based on the adContainerView size,
            // we need to wait until this view is laid out before we can get the width.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner(adContainerView);
                }
            });
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
