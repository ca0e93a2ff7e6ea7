/*
 * Plays one video picked from a thumbnail in the launching intent, after looking up its full
 * record in Firestore by ObjectId. When the record arrives, the screen adds one to the server view
 * count, picks a stream, reads the user's favorite flag and saves a watch-history row to Room on a
 * background executor. The VideoView's prepared callback starts playback and sizes the seek bar. A
 * self-reposting runnable on the main handler then moves the seek bar until playback is paused or
 * the screen is destroyed. A full-screen ad, requested unless AppPreferences.isPremium holds,
 * pauses and resumes playback through the adShowing flag.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.AppConstants;
import mimosa.ieltspractice.ieltsenglish.listening.activity.AuthUiActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.binding.ActivityPlayerBinding;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAVideo;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager;

public final class PlayerActivity extends AppCompatActivity {
   /**
    * Null until the Firestore query returns a record. onFavoriteChanged reads it to build the
    * favorite path, and on recreation it is filled again by a fresh query.
    */
   private VOAVideo video;
   /**
    * Thumbnail from the launching intent. Its _key addresses the viewCount and likeCount counters
    * under voa_videos_real, while favorite paths use the video's ObjectId instead.
    */
   private VOAMediaThumb thumb;
   public ActivityPlayerBinding binding;
   /**
    * Index into AppConstants.PLAYBACK_SPEEDS, and into PLAYBACK_SPEED_LABELS for the dialog, so
    * both arrays must stay in the same order. It is kept across recreation through
    * onSaveInstanceState.
    */
   private int playbackSpeedIndex = 2;
   /**
    * Starts true because the layout shows the controls. onRestoreInstanceState relies on this
    * starting value to hide the controls after the screen turns to landscape.
    */
   private boolean controlsVisible = true;
   /**
    * Bound to the main looper, so the progress runnable runs on the UI thread and may touch views.
    */
   private Handler handler;
   private Runnable progressUpdater;
   private AlertDialog playbackSpeedDialog;
   /**
    * True while a full-screen ad covers the screen. startPlayback returns early while it is set,
    * so a video that becomes prepared under the ad waits until the ad is dismissed.
    */
   private boolean adShowing;
   /**
    * Raised by FavoriteStatusListener while it sets the checkbox from stored data, so that
    * setChecked call does not reach the database through onFavoriteChanged.
    */
   boolean favoriteSyncing;

   public PlayerActivity() {
      this.handler = new Handler(Looper.getMainLooper());
      // Copies the position in milliseconds to the seek bar, whose max is the duration in
      // milliseconds. For example, at 65000 ms both the bar and the time text show that point. It
      // then reposts itself 200 ms later and keeps running until removeCallbacks is called.
      this.progressUpdater = (Runnable)(new Runnable() {
         public void run() {
            PlayerActivity.this.getBinding().seekBar.setProgress((int)PlayerActivity.this.getBinding().videoView.getCurrentPosition());
            PlayerActivity.this.getBinding().currentTimeText.setText(TimeFormatter.formatMillisAsMinutesSeconds(PlayerActivity.this.getBinding().videoView.getCurrentPosition()));
            PlayerActivity.this.getHandler().postDelayed((Runnable)this, 200L);
         }
      });
   }

   public final VOAVideo getVideo() {
      return this.video;
   }

   public final void setVideo(VOAVideo video) {
      this.video = video;
   }

   /**
    * Throws an uninitialized-property exception if called before onCreate assigns the binding, so
    * every view access in this class depends on onCreate having run.
    */
   public final ActivityPlayerBinding getBinding() {
      ActivityPlayerBinding current = this.binding;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      return current;
   }

   public final void setBinding(ActivityPlayerBinding binding) {
      Intrinsics.checkNotNullParameter(binding, "<set-?>");
      this.binding = binding;
   }

   public final Handler getHandler() {
      return this.handler;
   }

   public final Runnable getProgressUpdater() {
      return this.progressUpdater;
   }

   /**
    * Stores the index before setting the VideoView speed, so onSaveInstanceState and the next
    * dialog see the new choice. itemIndex must lie inside AppConstants.PLAYBACK_SPEEDS, or the
    * array read throws.
    */
   private final void applyPlaybackSpeed(int itemIndex) {
      this.playbackSpeedIndex = itemIndex;
      VideoView videoView = this.getBinding().videoView;
      Number speed = AppConstants.PLAYBACK_SPEEDS[this.playbackSpeedIndex];
      Intrinsics.checkNotNullExpressionValue(speed, "Constants.PLAYBACK_SPEED\u2026ntPlaybackSpeedItemIndex]");
      videoView.setPlaybackSpeed(speed.floatValue());
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The binding must be set before any later step calls getBinding, including the ad callbacks
      // and the query callback.
      ActivityPlayerBinding inflated = ActivityPlayerBinding.inflate(this.getLayoutInflater());
      Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
      this.setBinding(inflated);
      this.setContentView(this.getBinding().getRoot());
      // Premium users skip the ad request and go straight to reading the intent.
      if (!AppPreferences.isPremium(this)) {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
         Intrinsics.checkNotNullExpressionValue(analytics, "getInstance(this)");
         FullScreenContentCallback adCallback = (FullScreenContentCallback)(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
               Bundle bundle;
               // The flag has to be cleared first, because startPlayback returns without doing
               // anything while adShowing is true.
               PlayerActivity.this.adShowing = false;
               PlayerActivity.this.startPlayback();
               Log.d((String)VOAAudioDetailsActivity.Companion.getTAG(), "The ad was dismissed.");
               bundle = new Bundle();
               bundle.putString("activity_class", "ads_fullscreen_util");
               bundle.putString("function_content", "onAdDismissedFullScreenContent");
               bundle.putString("content_type", "log");
               analytics.logEvent("showFullAds", bundle);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
               Bundle bundle;
               Intrinsics.checkNotNullParameter(adError, "adError");
               // Unlike the dismissal path, this path does not call startPlayback. It only clears
               // the flag and logs the event.
               PlayerActivity.this.adShowing = false;
               Log.d((String)VOAAudioDetailsActivity.Companion.getTAG(), (String)("The ad failed to show." + adError));
               bundle = new Bundle();
               bundle.putString("activity_class", "ads_fullscreen_util");
               bundle.putString("function_content", "onAdFailedToShowFullScreenContent");
               bundle.putString("content_type", "log");
               analytics.logEvent("showFullAds", bundle);
            }

            @Override
            public void onAdShowedFullScreenContent() {
               Bundle bundle;
               // Setting the flag before pausing keeps a later onVideoPrepared from starting the
               // video behind the ad.
               PlayerActivity.this.adShowing = true;
               PlayerActivity.this.pausePlayback();
               Log.d((String)VOAAudioDetailsActivity.Companion.getTAG(), "The ad was shown.");
               bundle = new Bundle();
               bundle.putString("activity_class", "ads_fullscreen_util");
               bundle.putString("function_content", "onAdShowedFullScreenContent");
               bundle.putString("content_type", "log");
               analytics.logEvent("showFullAds", bundle);
            }
         });
         FullScreenAdManager.getInstance().showFullScreenAdWithCallback((Activity)this, adCallback);
      }

      Intent intent = this.getIntent();
      if (intent != null) {
         Bundle extras = intent.getExtras();
         if (extras != null) {
            // Without this parcelable, no query runs and video stays null. The listeners below are
            // still attached.
            final VOAMediaThumb voaVideoThumbSafe = (VOAMediaThumb)extras.getParcelable("EXTRA_VIDEO_VOA_KEY");
            if (voaVideoThumbSafe != null) {
               this.thumb = voaVideoThumbSafe;

               if (voaVideoThumbSafe != null) {
                  FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                  Intrinsics.checkNotNullExpressionValue(firestore, "getInstance()");
                  // Filters on the thumb's ObjectId field. onQueryResult uses only the first
                  // matching document.
                  Task videoQuery = firestore.collection("voa_videos_real")
                          .whereEqualTo("ObjectId", voaVideoThumbSafe.ObjectId)
                          .get();

                  // Receives the QuerySnapshot through forwardResult. It is declared locally so it
                  // can use the captured thumb and the enclosing activity.
                  class VideoQueryCallback extends Lambda implements Function1 {

                     VideoQueryCallback() {
                        super(1);
                     }

                     /**
                      * Runs once the record is loaded. It adds to the view count, then either
                      * closes the screen or loads a stream and asks for the favorite flag. The
                      * WatchHistory insert at the end runs whichever branch was taken.
                      */
                     private final void saveToHistory(
                             final VOAVideo voaVideoSafe,
                             final VOAMediaThumb voaVideoThumbSafe,
                             final PlayerActivity activity) {

                        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
                        Intrinsics.checkNotNullExpressionValue(database, "getInstance().reference");

                        Map<String, Object> viewCountUpdate = new HashMap<>();
                        // ServerValue.increment applies the +1 on the server, so viewers opening
                        // the video at the same time do not overwrite each other's counts.
                        viewCountUpdate.put(
                                "voa_videos_real/" + voaVideoThumbSafe._key + "/viewCount",
                                ServerValue.increment(1L)
                        );

                        database.updateChildren(viewCountUpdate);
                        // When both videoUrl and videoMobile are null, the screen closes before
                        // any stream branch is tried.
                        if (voaVideoSafe.videoUrl == null && voaVideoSafe.videoMobile == null) {
                            Toast.makeText(activity.getBaseContext(), "Video is not available", Toast.LENGTH_SHORT).show();
                            activity.finish(); // Close the screen
                        } else {
                            // getUid returns null when nobody is signed in. In that case no
                            // favorite read is made, and the checkbox keeps its layout state.
                            String currentUserId = FirebaseAuth.getInstance().getUid();

                            if (currentUserId != null) {
                                // Reads the same path that onFavoriteChanged writes, keyed by the
                                // video's ObjectId.
                                Task favoriteQueryTask =
                                        FirebaseDatabase.getInstance().getReference()
                                                .child("favorites")
                                                .child("voa_vi")
                                                .child(currentUserId)
                                                .child(voaVideoSafe.ObjectId)
                                                .get();

                                Function1 favoriteStatusListener =
                                        new FavoriteStatusListener(activity);

                                // The checkbox is updated only on success. A failed read leaves it
                                // unchanged.
                                favoriteQueryTask.addOnSuccessListener(
                                        dataSnapshot -> forwardResult(favoriteStatusListener, dataSnapshot)
                                );
                            }

                            // Picks the first usable source: videoMobile if it ends in .m3u8 or
                            // .mp4, otherwise a non-empty videoUrl, otherwise a non-empty videoHq.
                            // For example, videoMobile "a.webm" with videoUrl "b.mp4" plays b.mp4.
                            if (voaVideoSafe.videoMobile != null &&
                                    (voaVideoSafe.videoMobile.length() > 0) &&
                                    (voaVideoSafe.videoMobile.endsWith(".m3u8") ||
                                            voaVideoSafe.videoMobile.endsWith(".mp4"))) {

                                activity.getBinding().videoView.setVideoPath(voaVideoSafe.videoMobile);

                            } else if (voaVideoSafe.videoUrl != null && (voaVideoSafe.videoUrl.length() > 0)) {

                                activity.getBinding().videoView.setVideoPath(voaVideoSafe.videoUrl);

                            } else if (voaVideoSafe.videoHq != null && (voaVideoSafe.videoHq.length() > 0)) {

                                activity.getBinding().videoView.setVideoPath(voaVideoSafe.videoHq);
                            } else {

                                Toast.makeText(activity.getBaseContext(), "Video is not available", Toast.LENGTH_SHORT).show();
                                activity.finish(); // Close the screen
                            }

                            // The spinner shows and the play button hides until onVideoPrepared
                            // reverses both.
                            activity.getBinding().loadingProgress.setVisibility(View.VISIBLE);
                            activity.getBinding().playPauseButton.setVisibility(View.INVISIBLE);
                        }

                        // The Room insert runs on the network IO executor, off the main thread. It
                        // uses only the captured records and the activity as context.
                        GlobalApplication.getInstance()
                                .appHelper
                                .getNetworkIoExecutor()
                                .execute(() -> {

                                    int videoMediaTypeCode = MediaType.VOA_VIDEO.getCode();

                                    long timestamp = System.currentTimeMillis();

                                    String videoTitle = voaVideoSafe.title;
                                    String videoObjectKey = voaVideoThumbSafe._key;
                                    String videoId = voaVideoSafe.ObjectId;
                                    String videoThumbnailUrl = voaVideoSafe.previewImg;

                                    WatchHistory watchHistoryRecord = new WatchHistory(
                                            videoMediaTypeCode,
                                            timestamp,
                                            videoTitle,
                                            "",
                                            videoObjectKey,
                                            videoId,
                                            videoThumbnailUrl,
                                            ""
                                    );

                                    MyRoomDatabase.Companion.getInstance(activity)
                                            .getWatchHistoryDao()
                                            .insert(watchHistoryRecord);
                                });
                    }
                        /**
                         * Every path that does not reach saveToHistory ends at finish(). An empty
                         * result, or a first item that is null, shows the toast and closes the
                         * screen.
                         */
                        public final void onQueryResult(QuerySnapshot querySnapshot) {
                            if (!querySnapshot.isEmpty()) {

                                List<VOAVideo> videoList = querySnapshot.toObjects(VOAVideo.class);
                                Intrinsics.checkNotNullExpressionValue(videoList, "it.toObjects(VOAVideo::class.java)");

                                // Stored on the activity so onFavoriteChanged can build the
                                // favorite path when the user taps the checkbox later.
                                PlayerActivity.this.setVideo(
                                        (VOAVideo) kotlin.collections.CollectionsKt.firstOrNull(videoList)
                                );

                                VOAVideo selectedVideo = PlayerActivity.this.getVideo();

                                if (selectedVideo != null) {
                                    saveToHistory(
                                            selectedVideo,
                                            voaVideoThumbSafe,
                                            PlayerActivity.this
                                    );
                                    return;
                                }

                                Toast.makeText(
                                        PlayerActivity.this.getBaseContext(),
                                        "Video is not available",
                                        Toast.LENGTH_SHORT
                                ).show();

                            } else {
                                Toast.makeText(
                                        PlayerActivity.this.getBaseContext(),
                                        "Video is not available",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }

                            PlayerActivity.this.finish();
                        }

                        @Override
                        public Object invoke(Object snapshot) {
                            onQueryResult((QuerySnapshot) snapshot);
                            return Unit.INSTANCE;
                        }
                    }

                    Function1 queryCallback =
                            new VideoQueryCallback();

                    // Success goes through forwardResult into VideoQueryCallback. Any query
                    // failure shows a toast and closes the screen through onVideoLoadFailed.
                    Intrinsics.checkNotNullExpressionValue(videoQuery
                            .addOnSuccessListener(res -> forwardResult(queryCallback, res))
                            .addOnFailureListener(err -> onVideoLoadFailed(this, err)), "override fun onCreate(sa\u2026        }\n        }\n    }");
                }
            }
        }
      }

        // These listeners are attached whether or not a thumb arrived in the intent.
        this.getBinding().playPauseButton.setOnClickListener(view -> onPlayPauseClick(this, view));
        this.getBinding().speedButton.setOnClickListener(view -> onSpeedClick(this, view));
        this.getBinding().seekBar.setProgress(0);
        this.getBinding().seekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)(new SeekBar.OnSeekBarChangeListener() {
            // Runs both for user drags and for the updater's setProgress calls, so the time text
            // follows either one.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                PlayerActivity.this.getBinding().currentTimeText.setText(TimeFormatter.formatMillisAsMinutesSeconds(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // Stopping the updater during a drag keeps it from pulling the thumb back to the
                // playing position.
                PlayerActivity.this.getHandler().removeCallbacks(PlayerActivity.this.getProgressUpdater());
               }
               public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // The video seeks only on release, to the dragged millisecond. The updater resumes
                // 100 ms later whether or not the video is playing.
                PlayerActivity.this.getBinding().videoView.seekTo((long)PlayerActivity.this.getBinding().seekBar.getProgress());
                PlayerActivity.this.getHandler().postDelayed(PlayerActivity.this.getProgressUpdater(), 100L);

            }
        }));
        this.getBinding().videoView.setOnCompletionListener(() -> onPlaybackCompleted(this));
        this.getBinding().videoView.setOnPreparedListener(() -> onVideoPrepared(this));
        this.getBinding().fullscreenButton.setOnClickListener(view -> onFullscreenClick(this, view));
        this.getBinding().videoView.setOnClickListener(view -> onVideoClick(this, view));
        this.getBinding().favoriteCheckBox.setOnCheckedChangeListener((button, isChecked) -> onFavoriteChanged(this, button, isChecked));
    }

    public final boolean isLandscape() {
        // Any value other than portrait, including undefined, counts as landscape.
        return this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

   public final void enterFullscreen() {
      this.getBinding().fullscreenButton.setImageResource(R.drawable.ic_baseline_fullscreen_exit_24);
      // The activity is recreated in the new orientation.
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
   }

   /**
    * Asking for portrait locks the screen to that orientation, so the screen stops following
    * device rotation until the orientation is requested again.
    */
   public final void exitFullscreen() {
      this.getBinding().fullscreenButton.setImageResource(R.drawable.ic_baseline_fullscreen_24);
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   }

   /**
    * Hiding uses INVISIBLE, so the controls keep their space in the layout.
    */
   public final void toggleControls() {
      // 1. Toggle
      this.controlsVisible = !this.controlsVisible;
      // 2. Update UI
      LinearLayout controls;
      int visibility;
      if (this.controlsVisible) {
         controls = this.getBinding().controlsLayout;
         visibility = View.VISIBLE;
      } else {
         controls = this.getBinding().controlsLayout;
         visibility = View.INVISIBLE;
      }
      controls.setVisibility(visibility);

   }

   /**
    * Runs after onCreate when the activity is recreated, for example after a fullscreen switch. A
    * saved position of 0 is skipped. Because controlsVisible starts true on the new instance, a
    * recreated landscape screen opens with the controls hidden.
    */
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
      super.onRestoreInstanceState(savedInstanceState);
      // A missing key gives index 0. The index takes effect on the VideoView only when
      // onVideoPrepared calls applyPlaybackSpeed.
      this.playbackSpeedIndex = savedInstanceState.getInt("CURRENTPLAYBACKSPEEDITEMINDEX");
      long position = savedInstanceState.getLong("CURRENT_POSITION", 0L);
      if (position != 0L) {
         this.getBinding().videoView.seekTo(position);
      }

      if (this.isLandscape() && this.controlsVisible) {
         this.toggleControls();
      }
   }

   /**
    * Saves the speed index and the position in milliseconds for the recreated activity. For
    * example, turning the screen at 42000 ms leads onRestoreInstanceState to seek back to 42000.
    */
   protected void onSaveInstanceState(Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
      savedInstanceState.putInt("CURRENTPLAYBACKSPEEDITEMINDEX", this.playbackSpeedIndex);
      savedInstanceState.putLong("CURRENT_POSITION", this.getBinding().videoView.getCurrentPosition());
      super.onSaveInstanceState(savedInstanceState);
   }

   public final void pausePlayback() {
      // The updater stops before the pause, so the seek bar stays at the paused position.
      this.handler.removeCallbacks(this.progressUpdater);
      this.getBinding().videoView.pause();
      this.getBinding().playPauseButton.setImageResource(R.drawable.ic_action_playback_play);
   }

   public final void startPlayback() {
      if (this.adShowing) {
         return;
      }
      // post rather than postDelayed gives one update right away, and the runnable then repeats
      // every 200 ms.
      this.handler.post(this.progressUpdater);
      this.getBinding().videoView.start();
      this.getBinding().playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The updater is removed before the release, so no later tick reads the released VideoView.
      this.handler.removeCallbacks(this.progressUpdater);
      this.getBinding().videoView.release();
   }

   private static final void onVideoClick(PlayerActivity activity, View v) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      activity.toggleControls();
   }

   /**
    * The branch uses the live orientation rather than a stored flag, so a screen that is already
    * landscape for any reason goes back to portrait.
    */
   private static final void onFullscreenClick(PlayerActivity activity, View v) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      if (activity.isLandscape()) {
         activity.exitFullscreen();
      } else {
         activity.enterFullscreen();
      }

   }

   /**
    * Hides the spinner and starts playback, which stays on hold while an ad is showing. The seek
    * bar max becomes the duration in milliseconds, for example 180000 for three minutes, which
    * matches the updater's position units. The saved or default speed is applied last.
    */
   private static final void onVideoPrepared(PlayerActivity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      VideoView videoView = activity.getBinding().videoView;
      activity.getBinding().loadingProgress.setVisibility(View.GONE);
      activity.getBinding().playPauseButton.setVisibility(View.VISIBLE);
      activity.startPlayback();
      activity.getBinding().durationText.setText(TimeFormatter.formatMillisAsMinutesSeconds(videoView.getDuration()));
      activity.getBinding().seekBar.setMax((int)videoView.getDuration());
      activity.applyPlaybackSpeed(activity.playbackSpeedIndex);
   }

   /**
    * Restarts from the beginning on completion, so the video loops instead of stopping.
    */
   private static final void onPlaybackCompleted(PlayerActivity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      activity.getBinding().videoView.restart();
   }

   private static final void onSpeedClick(PlayerActivity activity, View v) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      activity.showPlaybackSpeedDialog();
   }

   /**
    * The VideoView's own playing state decides which branch runs. The icon and updater then follow
    * from pausePlayback or startPlayback.
    */
   private static final void onPlayPauseClick(PlayerActivity activity, View v) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      if (activity.getBinding().videoView.isPlaying()) {
         activity.pausePlayback();
      } else {
         activity.startPlayback();
      }

   }

   /**
    * Any Firestore failure closes the screen after the same toast used for a missing video.
    */
   private static final void onVideoLoadFailed(PlayerActivity activity, Exception err) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(err, "err");
      Toast.makeText(activity.getBaseContext(), "Video is not available", Toast.LENGTH_SHORT).show();
      activity.finish();
   }

   /**
    * Bridges a Task success listener to a one-argument callback and passes the result through
    * unchanged.
    */
   private static final void forwardResult(Function1 function, Object result) {
      Intrinsics.checkNotNullParameter(function, "function");
      function.invoke(result);
   }

   /**
    * Returns early for changes made by FavoriteStatusListener. For a user tap, it writes true or
    * false at favorites/voa_vi/uid/ObjectId and then moves likeCount on the server. The favorite
    * and the count are written in two separate updateChildren calls.
    */
   private static final void onFavoriteChanged(PlayerActivity activity, CompoundButton buttonView, boolean isChecked) {
      Intrinsics.checkNotNullParameter(activity, "activity");
       if (activity.favoriteSyncing) return;
       DatabaseReference mReference = FirebaseDatabase.getInstance().getReference();
       Intrinsics.checkNotNullExpressionValue(mReference, "getInstance().reference");

       String uid = FirebaseAuth.getInstance().getUid();
       // Stays null both when nobody is signed in and when the video record has not loaded yet.
       // Either case opens the sign-in screen below.
       Task<Void> favoriteTask = null;

       if (uid != null) {
           VOAVideo video = activity.video;
           if (video != null) {
               String key = video.ObjectId;
               Map<String, Object> childUpdates = new HashMap<>();
               childUpdates.put("favorites/voa_vi/" + uid + "/" + key, isChecked);
               favoriteTask = mReference.updateChildren(childUpdates);
           }
       }

       // Not signed in: ask the user to sign in first
       if (favoriteTask == null) {
           // No favorite is written for this tap, but the checkbox keeps the state the user gave
           // it.
           Intent signInIntent = new Intent(activity, AuthUiActivity.class);
           signInIntent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
           activity.startActivity(signInIntent);
       }

       // The like count changes by ±1 only when the favorite write above happened.
       VOAMediaThumb thumb = activity.thumb;
       if (favoriteTask != null && thumb != null) {
           Map<String, Object> childUpdates = new HashMap<>();
           String likeCountPath;
           Object increment;
           // Checking adds 1 and unchecking subtracts 1, so checking and then unchecking leaves
           // the count where it started.
           if (isChecked) {
               likeCountPath = "voa_videos_real/" + thumb._key + "/likeCount";
               increment = ServerValue.increment(1L);
           } else {
               likeCountPath = "voa_videos_real/" + thumb._key + "/likeCount";
               increment = ServerValue.increment(-1L);
           }
           Intrinsics.checkNotNullExpressionValue(increment, isChecked ? "increment(1)" : "increment(-1)");
           childUpdates.put(likeCountPath, increment);

           mReference.updateChildren(childUpdates);
       }

   }

   /**
    * Any open speed dialog is dismissed first, so only one exists at a time. The new dialog marks
    * the current index as checked, and a choice is applied at once before the dialog closes.
    */
   private final void showPlaybackSpeedDialog() {
      if (this.playbackSpeedDialog != null) {
         AlertDialog dialog = this.playbackSpeedDialog;
         Intrinsics.checkNotNull(dialog);
         dialog.dismiss();
         this.playbackSpeedDialog = null;
      }

      // The checked item is the current speed index, which relies on PLAYBACK_SPEED_LABELS
      // matching PLAYBACK_SPEEDS.
      this.playbackSpeedDialog = (AlertDialog)(new AlertDialog.Builder(this)).setTitle(R.string.playback_speed_options).setSingleChoiceItems(AppConstants.PLAYBACK_SPEED_LABELS, this.playbackSpeedIndex, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface di, int selectedItemIndex) {
            PlayerActivity.this.applyPlaybackSpeed(selectedItemIndex);
            di.dismiss();
            di.dismiss();
         }
      })).show();
   }
}
