package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import com.facebook.ads.AdView;

/**
 * Adds nothing to AdView; FanAdView extends it.
 */
public class NonLeekFacebookAdView extends AdView {
}
