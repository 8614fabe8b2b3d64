package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePrefs {
    public static void saveLanguage(String language, Context context) {
        if(context != null){
            // Mode 0 is private; the file and key match loadLanguage.
            SharedPreferences sharedPreferences = context.getSharedPreferences("SAVE", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("LANGUAGE", language);
            // commit after apply writes the same change again, synchronously.
            editor.apply();
            editor.commit();
        }
    }

    static String loadLanguage(Context context) {
        if(context == null){
            // Empty string means no context or nothing saved.
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("SAVE", 0);
        return sharedPreferences.getString("LANGUAGE","");
    }
}
