/*
 * init reads the saved registration string into the static field. Only when nothing is saved, the
 * context is an Activity and formConfig is set does it build a dialog from formConfig's layout and
 * view ids. Register saves the three fields and closes; Skip closes without saving, so the form
 * appears again on the next init.
 */
package pushnotification.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import unnamed.RegistrationFormConfig;

// Loads the saved user details; when there are none, shows the registration form.
public class UserRegistration {
    public static final String PREF_REGISTRATION_INFO = "UserRegistrationInfo";
    public static String registrationInfo = "";
    /**
     * This must be assigned before init; otherwise no form is shown.
     */
    public static RegistrationFormConfig formConfig;

    public void init(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        registrationInfo = prefs.getString(PREF_REGISTRATION_INFO, "");
        // A Dialog needs an activity window, so any other context only loads the saved value.
        if (!registrationInfo.equals("") || !(context instanceof Activity) || formConfig == null) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(formConfig.appName);
        dialog.setContentView(formConfig.layoutId);
        final EditText name = (EditText) dialog.findViewById(formConfig.nameFieldId);
        final EditText location = (EditText) dialog.findViewById(formConfig.locationFieldId);
        final EditText email = (EditText) dialog.findViewById(formConfig.emailFieldId);
        dialog.findViewById(formConfig.registerButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved as "name|location|email"
                registrationInfo = name.getText() + "|" + location.getText() + "|" + email.getText();
                // commit writes synchronously. Even three empty fields save "||", which is not
                // empty, so later init calls return early.
                prefs.edit().putString(PREF_REGISTRATION_INFO, registrationInfo).commit();
                dialog.dismiss();
            }
        });
        dialog.findViewById(formConfig.skipButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
