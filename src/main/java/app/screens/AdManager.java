package app.screens;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * attachActivity must run before attachToLayout. attachToLayout must run before hideBanner,
 * destroyBanner or showBanner, which all use the banner view.
 */
public class AdManager extends ScreenController {
   private InterstitialAd interstitialAd;
   /**
    * Starts at construction time, so the first interstitial can only appear 60 seconds later.
    */
   private long lastShownTime = SystemClock.elapsedRealtime();
   private AdView bannerView;
   private Activity activity;

   private AdSize createBannerSize(){
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics ();
      display.getMetrics(outMetrics);

      float widthPixels = outMetrics.widthPixels;
      float density = outMetrics.density;

      // Adaptive banners take their width in dp: 1080 px at density 2.625 gives 411.
      int adWidth = (int) (widthPixels / density);
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
   }
   
   /**
    * A load failure leaves interstitialAd null with no retry here, so showInterstitial then shows
    * nothing.
    */
   private void loadInterstitial() {
       AdRequest adRequest = new AdRequest.Builder().build();
       InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
           new InterstitialAdLoadCallback() {
               @Override
               public void onAdLoaded(InterstitialAd ad) {
                   interstitialAd = ad;
                   Log.i("FlavourManager", "onAdLoaded");
                   interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                       @Override
                       public void onAdDismissedFullScreenContent() {
                           // Called when fullscreen content is dismissed.
                           // Make sure to set your reference to null so you don't
                           // show it a second time.
                           interstitialAd = null;
                           Log.d("TAG", "The ad was dismissed.");
                           // Starts the next load once the shown ad is closed, so a later back
                           // press can show one.
                           loadInterstitial();
                       }

                       @Override
                       public void onAdFailedToShowFullScreenContent(AdError adError) {
                           // Called when fullscreen content failed to show.
                           // Make sure to set your reference to null so you don't
                           // show it a second time.
                           interstitialAd = null;
                           // No reload happens here. Another ad only arrives from a later
                           // loadInterstitial call.
                           Log.d("TAG", "The ad failed to show.");
                       }

                       @Override
                       public void onAdShowedFullScreenContent() {
                           // Called when fullscreen content is shown.
                           Log.d("TAG", "The ad was shown.");
                       }
                   });
               }

               @Override
               public void onAdFailedToLoad(LoadAdError loadAdError) {
                   Log.i("FlavourManager", loadAdError.getMessage());
                   interstitialAd = null;
               }
       });
   }

   @Override
   public void setPreference(String key, String value) {
   }

   @Override
   public void attachToLayout(RelativeLayout layout) {
      bannerView = new AdView(activity);
      bannerView.setAdSize(createBannerSize());
      bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
      AdRequest bannerRequest = new AdRequest.Builder().build();
      bannerView.loadAd(bannerRequest);

      RelativeLayout.LayoutParams bannerLayoutParams = 
            new RelativeLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      layout.addView(bannerView, bannerLayoutParams);

      // The banner starts hidden, and only showBanner() makes it visible.
      hideBanner();
   }
   
   @Override
   public void hideBanner() {
      // Hides the banner without freeing it. destroyBanner() is what destroys the AdView.
      bannerView.setVisibility(View.GONE);
   }
   
   @Override
   public void destroyBanner() {
      bannerView.destroy();
   }
   
   @Override
   public boolean isShown() { return true; }

   @Override
   public void attachActivity(Activity activity) {
      this.activity = activity;

      MobileAds.initialize(activity, new OnInitializationCompleteListener() {
         @Override
         public void onInitializationComplete(InitializationStatus initializationStatus) {

         }
      });

      // Loading starts at once, without waiting for the initialisation callback.
      loadInterstitial();
   }

   @Override
   public void onActivityCreated() {
      AppRater.showRatingPromptIfDue(activity);
   }

   @Override
   public void showBanner() {
      bannerView.setVisibility(View.VISIBLE);
   }
   
   @Override
   public boolean showInterstitial() {
      // Show an interstitial at most once every 60 seconds
      if (lastShownTime == 0 || 
            ((SystemClock.elapsedRealtime() - lastShownTime) >= (1000 * 60))) {
          // The timer resets only when an ad is actually shown, so with no ad loaded the next
          // press tries again.
          if (interstitialAd != null) {
             interstitialAd.show(activity);
             lastShownTime = SystemClock.elapsedRealtime();
          }
      }
      
      // Back is always reported as handled, whether or not an ad appeared.
      return true;
   }
}
