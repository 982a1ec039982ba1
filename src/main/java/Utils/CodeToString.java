/*
 * Looks up the string resource named "Err_0x0" followed by the given code in the app's own
 * package. It returns that text, or the code itself when no such resource exists or its text is
 * empty.
 */
package Utils;

import android.content.Context;
import android.content.res.Resources;

public class CodeToString {
    public static String GetErrorString(Context context, String name) {
        String string = "";
        String strName = "Err_0x0" + name;
        Resources resources = context.getResources();
        String packageName = context.getApplicationInfo().packageName;
        // getIdentifier returns 0 when no resource has this name, so the lookup is skipped and the
        // fallback applies.
        int stringID = resources.getIdentifier(strName, "string", packageName);
        if (stringID != 0)
            string = context.getResources().getString(stringID);
        if (string.equals(""))
            string = name;
        return string;
    }

}
