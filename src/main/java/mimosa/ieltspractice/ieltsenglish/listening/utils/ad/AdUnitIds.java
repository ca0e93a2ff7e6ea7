/*
 * Holds the AdMob ad unit ID strings; fullScreenAdUnitId is the one FullScreenAdManager passes to
 * InterstitialAd.load.
 */
package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

public class AdUnitIds {
    public static String bannerAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    public static String fullScreenAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";
}
