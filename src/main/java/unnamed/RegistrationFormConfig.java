/*
 * Plain settings object holding resource ids for the registration form's layout and views, plus
 * the app's name, its package and the activity class to launch.
 */
package unnamed;

// Layout, view ids and app details for the push user-registration form.
public class RegistrationFormConfig {
    public int layoutId;
    public int detailsTextId;
    public int nameFieldId;
    public int locationFieldId;
    public int emailFieldId;
    public int registerButtonId;
    public int checkBoxId;
    public int skipButtonId;
    public String appName;
    public String packageName;
    public Class<?> launchActivity;
}
