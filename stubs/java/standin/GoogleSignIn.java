// Stand-in for the Google Sign-In service (a sign-in service that cannot run here).
package standin;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/** The user types the account's e-mail and gets back the id token "stand-in:<email>" that the store server accepts. */
public class GoogleSignIn {
    public interface OnSignIn {
        void onSignIn(String email, String idToken);
    }

    public static AlertDialog signIn(Activity activity, OnSignIn callback) {
        EditText email = new EditText(activity);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setHint("Google account e-mail");
        AlertDialog d = new AlertDialog.Builder(activity).setTitle("Google").setView(email)
                .setPositiveButton(android.R.string.ok, (di, w) -> {
                    String e = email.getText().toString().trim();
                    if (e.contains("@"))
                        callback.onSignIn(e, "stand-in:" + e);
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        d.show();
        return d;
    }
}
