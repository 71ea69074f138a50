// Stand-in for the game-services sample helper: shows an activity result error in an alert dialog.
package Extensions;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseGameUtils
{
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription)
    {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(errorDescription))
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
}
