// Stand-in for the AdMob SDK (not rebuilt): AdView, a plain view showing "Ad" whose loads succeed.
package t3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class i_2 extends TextView {
    private String adUnitId;
    private h_2 adSize;
    private d_2 adListener;

    public i_2(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdSize(h_2 adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(d_2 adListener) {
        this.adListener = adListener;
    }

    public d_2 getAdListener() {
        return adListener;
    }

    /** loadAd: the load succeeds; onAdLoaded follows on the main looper. */
    public void b(g_2 request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.p();
            }
        });
    }

    /** pause: the stand-in does not refresh, so there is nothing to hold. */
    public void c() {
    }

    /** resume. */
    public void d() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.widthDp,
                getResources().getDisplayMetrics()));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(adSize.c(getContext()), heightMeasureSpec));
    }
}
