/*
 * Collects a rating form and hands it to an email app: three star ratings, a priority picked from
 * three radio buttons and free-text comments are kept in fields and only turned into a plain-text
 * message when Submit is pressed. onCreate reads the caller's extras, then calls bindViews, which
 * looks up the views, sets the title, attaches the rating listeners through setupRatingBars and
 * wires the radio, submit and back clicks. The rating and priority strings are shared state,
 * written by the listeners and read by the submit handler.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import unnamed.AnalyticsTracker;
import unnamed.R;

public class Feedback extends Activity
  implements View.OnClickListener
{
  public static Typeface typeface;
  String appName = "";
  EditText commentsEdit;
  String feedbackTitle = "";
  RadioButton highRadio;
  ImageView backImage;
  RadioButton lowRadio;
  RadioButton mediumRadio;
  /**
   * Reported priority; it stays "Low" until a radio click changes it, so a form sent with no radio
   * checked still says Low.
   */
  String priority = "Low";
  RatingBar ratingContent;
  RatingBar ratingDesign;
  RatingBar ratingTechnical;
  /**
   * Each stars field holds the text of its bar's last rating and stays "0" if that bar is never
   * touched.
   */
  String starsContent = "0";
  String starsDesign = "0";
  String starsTechnical = "0";
  Button submitButton;
  String supportEmail = "feedback@apps.example";
  TextView subtitleContent;
  TextView subtitleDesign;
  TextView subtitleTechnical;
  TextView textContent;
  TextView textDesign;
  TextView textTechnical;
  TextView textTitle;
  
  private void bindViews()
  {
    this.ratingDesign = ((RatingBar)findViewById(R.id.xratingBarDesign));
    this.ratingContent = ((RatingBar)findViewById(R.id.xratingBarContent));
    this.ratingTechnical = ((RatingBar)findViewById(R.id.xratingBarTechnical));
    this.subtitleDesign = ((TextView)findViewById(R.id.xtxtvwSubtitleDesign));
    this.subtitleContent = ((TextView)findViewById(R.id.xtxtvwSubtitleContent));
    this.subtitleTechnical = ((TextView)findViewById(R.id.xtxtvwSubtitleTechnical));
    this.textDesign = ((TextView)findViewById(R.id.xtxtvwDesign));
    this.textContent = ((TextView)findViewById(R.id.xtxtvwContent));
    this.textTechnical = ((TextView)findViewById(R.id.xtxtvwTechnical));
    this.textTitle = ((TextView)findViewById(R.id.xtxtvwTitle));
    // Reads feedbackTitle, so bindViews has to run after onCreate has set it.
    this.textTitle.setText(this.feedbackTitle);
    this.backImage = ((ImageView)findViewById(R.id.ximgvwBack));
    this.commentsEdit = ((EditText)findViewById(R.id.xedtxtComments));
    this.submitButton = ((Button)findViewById(R.id.xbtnSubmit));
    // Must follow the rating bar lookups above, since it registers listeners on those fields.
    setupRatingBars();
    this.highRadio = ((RadioButton)findViewById(R.id.xradiobtnHigh));
    this.mediumRadio = ((RadioButton)findViewById(R.id.xradiobtnMedium));
    this.lowRadio = ((RadioButton)findViewById(R.id.xradiobtnLow));
    // The activity itself is the listener only for these three radio buttons, which is what lets
    // onRadioButtonClicked cast its view to RadioButton.
    this.highRadio.setOnClickListener(this);
    this.mediumRadio.setOnClickListener(this);
    this.lowRadio.setOnClickListener(this);
    this.submitButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        AnalyticsTracker.getInstance(Feedback.this).trackEvent("Feedback", "Submit button clicked", "Feedback", null);
        // Built at click time from the current fields; for example Design rated 3.5, the other
        // bars untouched and priority Medium give "1. Design : 3.5 Stars", "2. Content : 0 Stars",
        // "Priority : Medium", followed by the typed comments.
        String message = "Share your experience \n 1. Design : " + Feedback.this.starsDesign + " Stars \n 2. Content : " + Feedback.this.starsContent + " Stars \n 3. Technical : " + Feedback.this.starsTechnical + " Stars" + "\n " + "\n" + "Priority : " + Feedback.this.priority + "\n " + "\n" + "Comments : " + Feedback.this.commentsEdit.getText().toString();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipients; here it holds the single support address.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { Feedback.this.supportEmail });
        // appName stays empty when the activity was started without extras, giving the subject
        // "Android :  Feedback".
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android : " + Feedback.this.appName + " Feedback");
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        Feedback.this.startActivity(sendIntent);
      }
    });
    this.backImage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Feedback.this.finish();
      }
    });
  }
  
  private void setupRatingBars()
  {
    this.ratingDesign.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
    {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
      {
        // Reads the bar's current rating rather than the rating argument; String.valueOf on the
        // float gives text such as "4.0" for four stars.
        Feedback.this.starsDesign = String.valueOf(ratingBar.getRating());
      }
    });
    this.ratingContent.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
    {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
      {
        Feedback.this.starsContent = String.valueOf(ratingBar.getRating());
      }
    });
    this.ratingTechnical.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
    {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
      {
        Feedback.this.starsTechnical = String.valueOf(ratingBar.getRating());
      }
    });
  }
  
  @Override
  public void onClick(View view)
  {
    // Hands every click it receives to the radio handler, because only the radio buttons use this
    // listener.
    onRadioButtonClicked(view);
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_feedback);
    // Replaces the saved-state parameter with the launch extras; the saved state has already been
    // passed to super.onCreate.
    bundle = getIntent().getExtras();
    if (bundle != null)
    {
      this.appName = bundle.getString("Appname");
      this.feedbackTitle = bundle.getString("FeedbackString");
    }
    // The title always shows the fixed text, whatever the caller passed.
    this.feedbackTitle = "Feedback & Rating";
    // Called last so the title view is filled with the final title.
    bindViews();
  }
  
  public void onRadioButtonClicked(View view)
  {
    // The click has already been applied, so isChecked reports the new state; only a checked
    // button changes the priority.
    boolean checked = ((RadioButton)view).isChecked();
    if (view.getId() == R.id.xradiobtnHigh) {
      if (checked)
      {
        // Unchecking the other two keeps at most one of the three checked through these clicks.
        this.lowRadio.setChecked(false);
        this.mediumRadio.setChecked(false);
        this.priority = "High";
      }
    }
    else if (view.getId() == R.id.xradiobtnMedium)
    {
      if (checked)
      {
        this.lowRadio.setChecked(false);
        this.highRadio.setChecked(false);
        this.priority = "Medium";
      }
    }
    else if ((view.getId() == R.id.xradiobtnLow) && (checked))
    {
      this.highRadio.setChecked(false);
      this.mediumRadio.setChecked(false);
      this.priority = "Low";
    }
  }
}
