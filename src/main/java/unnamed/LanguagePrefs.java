/*
 * Saves and reads one language string in the private preferences file SAVE under key LANGUAGE. A
 * null Context makes saveLanguage do nothing and loadLanguage return an empty string, which is
 * also what loadLanguage returns when nothing was saved.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePrefs {
    public static void saveLanguage(String language, Context context) {
        if(context != null){
            // The file and key match loadLanguage.
            SharedPreferences sharedPreferences = context.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("LANGUAGE", language);
            editor.apply();
            editor.commit();
        }
    }

    static String loadLanguage(Context context) {
        if(context == null){
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        return sharedPreferences.getString("LANGUAGE","");
    }
}
