package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import com.facebook.ads.AdListener;

public class FanAdView extends NonLeekFacebookAdView {
    private AdListener adListener;

    /**
     * Keeps a local reference, then forwards the listener unchanged to the superclass.
     */
    @Override
    public void setAdListener(AdListener mAdListener) {
        this.adListener = mAdListener;
        super.setAdListener(mAdListener);
    }
}
