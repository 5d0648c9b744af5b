/*
 * Shows three choices (poor, medium and good) as clickable layouts and routes each tap after
 * logging an analytics event with its label. Poor and medium both open the Feedback activity and
 * pass on the app name and feedback title; good opens the store page for the package named in the
 * launch extras. onCreate reads those extras before bindViews looks up the views and registers the
 * activity as the click listener for the three layouts.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AnalyticsTracker;
import unnamed.R;

public class RateDialog extends Activity implements View.OnClickListener
{
  public static Typeface typeface;
  String appName = "";
  AnimationDrawable animation;
  LinearLayout goodLayout;
  TextView goodText;
  String feedbackString = "";
  LinearLayout mediumLayout;
  TextView mediumText;
  LinearLayout poorLayout;
  TextView poorText;
  TextView rateUsText;
  String packageName = "";
  TextView title;
  
  @Override
  public void onClick(View view)
  {
    // Compares by reference with the bound layouts; a click from any other view does nothing.
    if (view == this.poorLayout)
    {
      AnalyticsTracker.getInstance(this).trackEvent("Rate us dialog", "Smiley clicked", "Poor", null);
      // Feedback reads these two extras under the same keys, Appname and FeedbackString.
      Intent feedbackIntent = new Intent(this, Feedback.class);
      feedbackIntent.putExtra("Appname", this.appName);
      feedbackIntent.putExtra("FeedbackString", this.feedbackString);
      startActivity(feedbackIntent);
    }
    else if (view == this.mediumLayout)
    {
      AnalyticsTracker.getInstance(this).trackEvent("Rate us dialog", "Smiley clicked", "Average", null);
      Intent feedbackIntent = new Intent(this, Feedback.class);
      feedbackIntent.putExtra("Appname", this.appName);
      feedbackIntent.putExtra("FeedbackString", this.feedbackString);
      startActivity(feedbackIntent);
    }
    else if (view == this.goodLayout)
    {
      AnalyticsTracker.getInstance(this).trackEvent("Rate us dialog", "Smiley clicked", "Good", null);
      // packageName stays empty if no extras were passed, which leaves the id parameter blank.
      String appPackage = this.packageName;
      try
      {
        // Tries the web store address first. startActivity throws ActivityNotFoundException when
        // nothing can handle it, and the catch then retries with the market scheme; a package a.b
        // gives details?id=a.b in both.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
        startActivity(viewIntent);
      }
      catch (ActivityNotFoundException e)
      {
        Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        startActivity(fallbackIntent);
      }
    }
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.rate_us_dialog);
    bundle = getIntent().getExtras();
    if (bundle != null)
    {
      // Keys are case-sensitive: packagename is lower-case, while Appname and FeedbackString match
      // the capitalised keys that Feedback reads.
      this.packageName = bundle.getString("packagename");
      this.appName = bundle.getString("Appname");
      this.feedbackString = bundle.getString("FeedbackString");
    }
    // The feedback title is always the fixed text, whatever the caller passed.
    this.feedbackString = "Feedback & Rating";
    // Must come after setContentView, since findViewById searches the layout set there.
    bindViews();
  }
  
  private void bindViews()
  {
    this.title = ((TextView)findViewById(R.id.xtxvwTitle));
    this.poorText = ((TextView)findViewById(R.id.xtxtvwPoor));
    this.mediumText = ((TextView)findViewById(R.id.xtxtvwMedium));
    this.goodText = ((TextView)findViewById(R.id.xtxtvwGood));
    this.rateUsText = ((TextView)findViewById(R.id.xtxvwRateus));
    this.poorLayout = ((LinearLayout)findViewById(R.id.xlinlayPoor));
    this.mediumLayout = ((LinearLayout)findViewById(R.id.xlinlayMedium));
    this.goodLayout = ((LinearLayout)findViewById(R.id.xlinlayGood));
    this.poorLayout.setOnClickListener(this);
    this.mediumLayout.setOnClickListener(this);
    this.goodLayout.setOnClickListener(this);
  }
}
