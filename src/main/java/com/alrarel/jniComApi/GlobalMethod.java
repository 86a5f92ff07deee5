/*
 * Static helpers: one shared progress-dialog slot that dismissProgressDialog closes and empties,
 * and string writes and reads on the app's default SharedPreferences.
 */
package com.alrarel.jniComApi;

import android.app.ProgressDialog;
import android.content.Context;
import android.preference.PreferenceManager;

public class GlobalMethod {

    public static ProgressDialog m_ProgressDialog = null ;

    public static void dismissProgressDialog()
    {
        if(m_ProgressDialog != null && m_ProgressDialog.isShowing())
        {
            m_ProgressDialog.dismiss() ;
        }
        // The slot is emptied even when the dialog was not showing, so callers must build a new
        // dialog.
        m_ProgressDialog = null ;
    }

    public static void SetSharedPreferencesStr(Context context,String strKey,String strValue)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(strKey, strValue).commit() ;
    }

    public static String GetSharedPreferencesStr(Context context,String strKey)
    {
        // A key never written reads as the empty string, not null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(strKey, "") ;
    }
}
