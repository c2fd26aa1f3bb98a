/*
 * Shows a three-button dialog over the activity given to the constructor. One button only closes
 * it, one opens the app's store page, and one opens an email chooser for feedback whose subject
 * comes from a string resource. Each button closes the dialog before it acts. A missing handler
 * app is caught: the store case shows a toast, the email case writes a log entry.
 */
package com.garsano.age.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class RateDialogHelper {
    private final Activity activity;

    private void sendEmail(String[] recipients, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with bare mailto: data limits the handlers to email apps; recipients and
        // subject travel as extras.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The chooser uses the subject as its title and asks every time, even if the user has a
        // default email app.
        Intent chooser = Intent.createChooser(emailIntent, subject);
        try {
            this.activity.startActivity(chooser);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Log.e("UploadActivity=", activityNotFoundException.getMessage());
        }
    }

    /**
     * The view argument lets this method fit the click listener shape; only the dialog is used.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onRateNowClicked(Dialog dialog, View view) {
        dialog.dismiss();
        openPlayStore();
    }

    private void onFeedbackClicked(Dialog dialog, View view) {
        dialog.dismiss();
        sendEmail(new String[]{"feedback@mail.example"}, this.activity.getResources().getString(R.string.sugtext));
    }

    /**
     * Opens the store page as a plain web link, which the store app or a browser can handle.
     */
    private void openPlayStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.age.calculator"));
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(this.activity, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call inflates a new dialog; the three button ids must exist in R.layout.rate_dialog,
     * since findViewById results are used without a null check.
     */
    public void showRateDialog() {
        Dialog dialog = new Dialog(this.activity);
        dialog.setContentView(R.layout.rate_dialog);
        Button noThanksButton = dialog.findViewById(R.id.btnothank);
        noThanksButton.setOnClickListener(view -> {
            dismissDialog(dialog, view);
        });
        Button rateButton = dialog.findViewById(R.id.btok);
        rateButton.setOnClickListener(view -> {
            onRateNowClicked(dialog, view);
        });
        Button feedbackButton = dialog.findViewById(R.id.btdislike);
        feedbackButton.setOnClickListener(view -> {
            onFeedbackClicked(dialog, view);
        });
        dialog.show();
    }

    public RateDialogHelper(Activity activity) {
        this.activity = activity;
    }
}
