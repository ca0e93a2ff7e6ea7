/*
 * Runs a star-rating dialog shown through DialogManager. Tapping stars sets rating from 0 to 5,
 * and refreshStars redraws the stars and enables the rate button only for a nonzero rating. On
 * rate, a rating below 4 reveals a feedback form that mails the rating and text, while 4 or 5
 * slides the stars away and offers the store rating page. After that, a handler message hides the
 * main buttons, updates the tip and freezes the stars. Sending feedback or opening the store both
 * call markRated and then close the dialog through DialogManager.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppLinks;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FeedbackMailer;

public class RateDialog {

	/**
	 * 0 means no star chosen; 1 to 5 is the number of lit stars.
	 */
	private int rating;
	/**
	 * Stays 0 in this class, so the delayed handler work runs on the next pass of the message
	 * loop, after the current click returns.
	 */
	private int animationDuration = 0;
	private Activity activity;
	private View dialogView;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private LinearLayout mainButtonsLayout;
	/**
	 * Shows the dialog and later closes it through its currentDialog tracking.
	 */
	private DialogManager listener;
	/**
	 * The no-argument Handler binds to the looper of the creating thread, so RateDialog must be
	 * constructed on the UI thread; message 1 triggers onDelayedUpdate.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				onDelayedUpdate();
			}
		}

	};

	public RateDialog(Activity activity, DialogManager listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * dialogView must be inflated before the setup calls, because each of them looks up views
	 * inside it. Any exception during building is printed and no dialog is shown.
	 */
	public void show() {

		try {
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			LayoutInflater inflate = LayoutInflater.from(activity);
			dialogView = inflate.inflate(R.layout.dialog_rate, null);
			setDefaultTip();
			setupStarButtons(dialogView);
			setupRateButtons(dialogView);
			dialog.setView(dialogView);
			dialog.setCanceledOnTouchOutside(false);

			listener.showDialog(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a fixed rate count to AppPreferences; called only after feedback is sent or the store
	 * rating is opened, not on cancel.
	 */
	private void markRated() {
		AppPreferences appPreferences = new AppPreferences(activity);
		appPreferences.setRateCount(12);
	}

	/**
	 * Picks the tip for the current rating: 1, 2 and 3 each have their own text, 4 and 5 share
	 * one, and 0 falls back to the main message drawn in gray instead of the highlight color.
	 */
	private void updateTipText() {
		TextView tipText = dialogView.findViewById(R.id.rate_main_tip);
		String tip;
		switch (rating) {
		case 1:
			tip = activity.getString(R.string.rate_hate_it);
			break;

		case 2:
			tip = activity.getString(R.string.rate_dislike);
			break;

		case 3:
			tip = activity.getString(R.string.rate_it_is_ok);
			break;

		case 4:
		case 5:
			tip = activity.getString(R.string.rate_very_like);
			break;

		default:
			tip = activity.getString(R.string.rate_main_message);
			break;
		}
		tipText.setText(tip);
		int color;
		if (rating == 0)
			color = activity.getResources().getColor(R.color.md_text_gray);
		else
			color = activity.getResources().getColor(R.color.rate_desc_color);
		tipText.setTextColor(color);
	}

	/**
	 * Hides the main rate and cancel buttons, shows the tip for the rating, and disables the stars
	 * so the rating cannot change while the feedback or review step is up.
	 */
	private void onDelayedUpdate() {
		mainButtonsLayout.setVisibility(View.GONE);
		updateTipText();
		disableStars();
	}

	private void disableStars() {
		star1.setEnabled(false);
		star2.setEnabled(false);
		star3.setEnabled(false);
		star4.setEnabled(false);
		star5.setEnabled(false);
	}

	/**
	 * Does nothing when the finger is already hidden; otherwise stops its frame animation before
	 * hiding it.
	 */
	private void hideFinger() {
		ImageView finger = dialogView.findViewById(R.id.rate_finger);
		if (finger.isShown()) {
			AnimationDrawable anim = (AnimationDrawable) finger.getDrawable();
			anim.stop();
			finger.setVisibility(View.GONE);
		}
	}

	/**
	 * The mail body fills the template with the rating and the typed text, so a rating of 2 with
	 * "too slow" puts "2" and "too slow" into their placeholders.
	 */
	private void setupFeedbackForm(View view) {
		final EditText editText = view.findViewById(R.id.edit_text);
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		TextView sendButton = view.findViewById(R.id.rate_feedback_send);
		TextView cancelButton = view.findViewById(R.id.rate_feedback_cancel);

		sendButton.setText(activity.getString(R.string.send_review)
				.toUpperCase());
		cancelButton.setText(activity.getString(R.string.cancel).toUpperCase());

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                String template = activity.getResources().getString(R.string.feedback_rate_with_suggestion_template);
                String body = String.format(template,
                        String.valueOf(rating), editText.getText().toString());
				FeedbackMailer.composeFeedbackEmail(activity, body);
				markRated();
				listener.dismissCurrentDialog();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.dismissCurrentDialog();
			}
		});
	}

	private void setupRateButtons(View view) {
		TextView rateButton = view.findViewById(R.id.rate_rate);
		TextView cancelButton = view.findViewById(R.id.rate_cancel);

		rateButton.setText(activity.getString(R.string.rate).toUpperCase());
		cancelButton.setText(activity.getString(R.string.cancel).toUpperCase());

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rating 0 cannot reach here because refreshStars disables this button for 0;
				// ratings 1 to 3 get the feedback form and 4 or 5 the store review step.
				if (rating < 4)
					showFeedback();
				else
					showReviewStep();
				// Delayed by the same animationDuration as the slide, so the main buttons and
				// stars change only after the review animation.
				handler.sendEmptyMessageDelayed(1, animationDuration);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.dismissCurrentDialog();
			}
		});
	}

	private void setupReviewButton(View view) {
		TextView reviewButton = view.findViewById(R.id.rate_review_rate);
		reviewButton.setText(activity.getString(R.string.rate_on_google)
				.toUpperCase());
		reviewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AppLinks.getInstance().openStoreRating(activity);
				markRated();
				listener.dismissCurrentDialog();
			}
		});

	}

	/**
	 * Must run before startFingerAnimation and after dialogView exists. refreshStars runs first so
	 * the stars and the rate button match the starting rating of 0.
	 */
	private void setupStarButtons(View view) {
		mainButtonsLayout = view.findViewById(R.id.rate_layout_main_buttons);
		mainButtonsLayout.setVisibility(View.VISIBLE);
		star1 = view.findViewById(R.id.rate_1_value_1);
		star2 = view.findViewById(R.id.rate_1_value_2);
		star3 = view.findViewById(R.id.rate_1_value_3);
		star4 = view.findViewById(R.id.rate_1_value_4);
		star5 = view.findViewById(R.id.rate_1_value_5);

		refreshStars();

		star1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the star that equals the current rating clears it: with rating 1,
				// tapping star 1 gives 0, all stars go off and the rate button is disabled;
				// tapping star 3 instead gives 3.
				rating = (rating == 1) ? 0 : 1;
				refreshStars();
			}
		});
		star2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rating = (rating == 2) ? 0 : 2;
				refreshStars();
			}
		});
		star3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rating = (rating == 3) ? 0 : 3;
				refreshStars();
			}
		});
		star4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rating = (rating == 4) ? 0 : 4;
				refreshStars();
			}
		});
		star5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rating = (rating == 5) ? 0 : 5;
				refreshStars();
			}
		});
		startFingerAnimation();
	}

	private void setDefaultTip() {
		TextView tipText = dialogView.findViewById(R.id.rate_main_tip);
		tipText.setText(R.string.rate_main_tip);		
	}

	/**
	 * Moves the view from its own position to one full width to the left, so the star block slides
	 * out over animationDuration.
	 */
	private AnimationSet createSlideAnimation() {
		TranslateAnimation slide = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		slide.setDuration(animationDuration);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(slide);
		return animationSet;
	}

	private void showFeedback() {
		View layout = dialogView;
		setupFeedbackForm(layout);
		LinearLayout feedbackLayout = dialogView
				.findViewById(R.id.rate_layout_feedback);
		feedbackLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Before the dialog is attached the finger is not shown, so during setup the animation always
	 * starts here. The drawable must be an AnimationDrawable for the cast, and tapping the finger
	 * acts like tapping the fifth star.
	 */
	private void startFingerAnimation() {
		final ImageView finger = dialogView.findViewById(R.id.rate_finger);
		if (!finger.isShown()) {
			finger.setVisibility(View.VISIBLE);
			AnimationDrawable anim = (AnimationDrawable) finger.getDrawable();
			anim.start();
			finger.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rating = (rating == 5) ? 0 : 5;
					refreshStars();
				}
			});
		}
	}

	/**
	 * Wires the store button, slides the star block left, reveals the review layout, and then
	 * removes the star block.
	 */
	private void showReviewStep() {
		setupReviewButton(dialogView);
		LinearLayout reviewLayout = dialogView
				.findViewById(R.id.rate_layout_review);
		RelativeLayout starLayout = dialogView
				.findViewById(R.id.rate_star_layout);
		starLayout.startAnimation(createSlideAnimation());
		reviewLayout.setVisibility(View.VISIBLE);
		// Hiding the star block after the slide keeps it from reappearing, since the
		// TranslateAnimation does not keep its end position once it finishes.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				RelativeLayout layout = dialogView
						.findViewById(R.id.rate_star_layout);
				layout.setVisibility(View.GONE);
			}
		}, animationDuration);
	}

	/**
	 * Lights the first rating stars and dims the rest, so 3 gives three on and two off. A nonzero
	 * rating also enables the rate button and hides the hint finger; 0 greys the button out.
	 */
	private void refreshStars() {
		switch (rating) {
		case 0:
			star1.setImageResource(R.drawable.ic_rate_off);
			star2.setImageResource(R.drawable.ic_rate_off);
			star3.setImageResource(R.drawable.ic_rate_off);
			star4.setImageResource(R.drawable.ic_rate_off);
			star5.setImageResource(R.drawable.ic_rate_off);
			break;

		case 1:
			star1.setImageResource(R.drawable.ic_rate_on);
			star2.setImageResource(R.drawable.ic_rate_off);
			star3.setImageResource(R.drawable.ic_rate_off);
			star4.setImageResource(R.drawable.ic_rate_off);
			star5.setImageResource(R.drawable.ic_rate_off);
			break;

		case 2:
			star1.setImageResource(R.drawable.ic_rate_on);
			star2.setImageResource(R.drawable.ic_rate_on);
			star3.setImageResource(R.drawable.ic_rate_off);
			star4.setImageResource(R.drawable.ic_rate_off);
			star5.setImageResource(R.drawable.ic_rate_off);
			break;

		case 3:
			star1.setImageResource(R.drawable.ic_rate_on);
			star2.setImageResource(R.drawable.ic_rate_on);
			star3.setImageResource(R.drawable.ic_rate_on);
			star4.setImageResource(R.drawable.ic_rate_off);
			star5.setImageResource(R.drawable.ic_rate_off);
			break;

		case 4:
			star1.setImageResource(R.drawable.ic_rate_on);
			star2.setImageResource(R.drawable.ic_rate_on);
			star3.setImageResource(R.drawable.ic_rate_on);
			star4.setImageResource(R.drawable.ic_rate_on);
			star5.setImageResource(R.drawable.ic_rate_off);
			break;

		case 5:
			star1.setImageResource(R.drawable.ic_rate_on);
			star2.setImageResource(R.drawable.ic_rate_on);
			star3.setImageResource(R.drawable.ic_rate_on);
			star4.setImageResource(R.drawable.ic_rate_on);
			star5.setImageResource(R.drawable.ic_rate_on);
			break;
		}

		TextView rateButton = dialogView.findViewById(R.id.rate_rate);
		if (rating == 0) {
			rateButton.setEnabled(false);
			int color = activity.getResources().getColor(R.color.disable_color);
			rateButton.setTextColor(color);
		} else {
			rateButton.setEnabled(true);
			int color = activity.getResources().getColor(
					R.color.colorPrimaryDark);
			rateButton.setTextColor(color);
			hideFinger();
		}
	}
}
