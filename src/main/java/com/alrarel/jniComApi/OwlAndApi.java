/*
 * Static calls that work through OwlAndSdk.m_MainContext, so they need Init to have stored the
 * activity: one finishes it, the other names the active network.
 */
package com.alrarel.jniComApi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class OwlAndApi {

    public static void GameExit(String strParam)
    {
        System.out.println("GameExit " + strParam) ;
        OwlAndSdk.m_MainContext.finish() ;
    }

    public static String GetNetStatusName()
    {
        ConnectivityManager cm = (ConnectivityManager)OwlAndSdk.m_MainContext.getSystemService(Context.CONNECTIVITY_SERVICE) ;
        NetworkInfo info = cm.getActiveNetworkInfo() ;
        // A missing, disconnected or unnamed network gives "NO NETWORK"; otherwise the type name,
        // such as "WIFI".
        if(info == null || !info.isConnected() || info.getTypeName() == null) return "NO NETWORK" ;
        return info.getTypeName() ;
    }
}
