/*
 * Connects native game code to a Java agent payment SDK through static state and a single Handler.
 * Native code calls sdkLogin and sdkPay, which only queue messages. SdkMsgHandler then runs the
 * login or payment on the thread that called Init and fills shared static fields, such as the
 * order id, price and goods id, that later callbacks read. Payment results go through
 * CallBackPayReuslt back to native via nativeCallBackSdkPay, sometimes after a background
 * confirmation step whose unconfirmed order ids are saved in preferences and retried at the next
 * login. Init must run before sdkLogin or sdkPay, because it creates the handler they post to.
 */
package com.alrarel.jniComApi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.alrarel.agentSdk.UserSdk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OwlAndSdk {

    public static final int SDK_LOGIN_MSG = 1;
    public final static int SDK_PAY_MSG = 2 ;
    public final static int INNER_PAY_MSG = 160;
    public final static int OL_PAY_MSG = 161;
    public final static int CHARGE_OK_MSG = 162;

    public static final int INFULL_TYPE_YIDONG_MM = 11042;
    public static final int INFULL_TYPE_LIANTONG = 11046;
    public static final int INFULL_TYPE_YIDONG_JIDI = 11047;
    public static final int INFULL_TYPE_DIANXIN = 11048;
    public static final int WEB_PAY_TYPE = 99999999;
    
    /**
     * The in-full type reported to native with each pay result; it is set from m_iThirdInfullType
     * when the third-party dialog is accepted.
     */
    public static int m_iInFullType = 0 ;
    public static int m_iAgentID =0 ;
    public static int m_iSmsInfullType =0 ;
    public static int m_iThirdInfullType =0 ;
    public static int m_iChargeLimit = 0 ;
    public static int m_iChargeSubLimit = 0 ;
    
    /**
     * Created when the class loads, so the lifecycle forwarders can reach it before Init, but the
     * SDK only receives its Activity in Init.
     */
    public static UserSdk m_pUserSdk = new UserSdk();
    public static Activity m_MainContext = null ;
    
    public static native void navtiveNotice(int iCode,String strParam) ;
    public static native String nativeCallBackGetOrderId(int result,int itype,int money,String ExUserName,String ExData);
    public static native void nativeCallBackSdkLogin(int result,String strUserName,String strPassword,String ExData,int state);
    public static native void nativeCallBackSdkPay(int result,String strExter,int iPayChannel);

    public static native String nativeCallbackChargeOK(String strOrderId);    
    
    public static Handler handlerMsg = null ;  
    
    public static int m_iPayCode = 0 ;
    public static String m_strOrderId = null ;
    public static String m_strUserName = null ;
    public static String m_strExtra = null ;
    public static int m_iPayType = 0 ;
    public static int m_iGoodsId= 0 ;
    /**
     * Holds the price times 100, truncated to a whole number: "6.5" becomes 650. AddDayMoneyLimit
     * receives it cast to int.
     */
    public static float m_fPayPrice= 0 ;
    /**
     * When true, handleInnerPayMsg skips the SDK payment and CallBackPayReuslt may start the
     * background confirmation. handleSdkPayMsg resets it to false for every new payment.
     */
    public static boolean m_bOLCharge = false ;
    
      
    /**
     * Dispatches on msg.what to the static handlers, so all login, payment and charge-confirmation
     * work runs on this handler's thread. Each message type expects its own obj type: ParamInfo
     * for login and pay, String for OL_PAY_MSG and Integer for CHARGE_OK_MSG.
     */
    static class SdkMsgHandler extends Handler {             
        @Override
        public void handleMessage(Message msg) {  
            if(msg.what == SDK_LOGIN_MSG )
            {
                handleLoginMsg(msg) ;       
            } 
            else if(msg.what == SDK_PAY_MSG )
            {
                handleSdkPayMsg(msg) ;       
            }
            else if(msg.what == INNER_PAY_MSG)
            {
                handleInnerPayMsg(msg) ;                
            }
            else if(msg.what == OL_PAY_MSG)
            {
                String strOrderId = (String)msg.obj ; 
                handleOLPayMsg(strOrderId) ;                
            } 
            else if(msg.what == CHARGE_OK_MSG)
            {
                int iRt = (Integer)msg.obj ;
                handleChargeOK(iRt) ;
            }
            super.handleMessage(msg);  
        }  
    }  
    
    /**
     * The handler is built with the no-argument constructor, which binds it to the calling
     * thread's Looper, so call this from the Activity's main thread. Messages posted later from
     * any thread are then handled there. m_iInFullType and the payment fields are not reset here.
     */
    public static void Init(Activity activity)
    {
        m_MainContext = activity  ;   
        m_pUserSdk.Init(m_MainContext) ;
        handlerMsg = new SdkMsgHandler();      
        m_iAgentID =0 ;
        m_iSmsInfullType =0 ;
        m_iThirdInfullType =0 ;
        m_iChargeLimit = 0 ;
        m_iChargeSubLimit = 0 ;
    }
    
    /**
     * The lifecycle and result forwarders pass straight through to the agent SDK and belong in the
     * matching Activity callbacks.
     */
    public static void onNewIntent(Intent intent)
    {
        m_pUserSdk.onNewIntent(intent) ;
    }
    
    public static void onStart()
    {
        m_pUserSdk.onStart() ;
    }

    
    public static void onStop()
    {
        m_pUserSdk.onStop() ;
    }

    
    public static void onResume()
    {
        m_pUserSdk.onResume() ;
    }


    public static void onPause()
    {
        m_pUserSdk.onPause() ;
    }

    
    public static void onDestroy()
    {
        m_pUserSdk.onDestroy() ;
    }

    
    public static void  onActivityResult(int requestCode, int resultCode, Intent data)
    {
        m_pUserSdk.onActivityResult(requestCode, resultCode, data) ;
    }    

    /**
     * Returns "1" at once, and the login itself happens later on the handler thread, so the return
     * value says nothing about login success. If Init has not created the handler, this throws
     * NullPointerException.
     */
    public static String sdkLogin(String strUsername,String strPassword,String strExtra,String strParam4,String strParam5)
    {
        System.out.println("sdkLogin in----- " + strUsername) ;
        Message msg = new Message();
        msg.what = SDK_LOGIN_MSG ;
        msg.obj = new ParamInfo(strUsername,strPassword,strExtra,strParam4,strParam5) ;
        handlerMsg.sendMessage(msg);         
        return "1" ;
    } 
    
    /**
     * Uses the same queued pattern as sdkLogin. The five strings are parsed only later in
     * handleSdkPayMsg, so bad numbers fail there and not here.
     */
    public static String sdkPay(String strPayCode,String strUserName,String strExtra,String strPayType,String strPayPrice)
    {
        System.out.println("sdkPay in----- " + strPayCode+ " " + strUserName+ " " + strExtra+ " " + strPayType+ " " + strPayPrice) ;
        Message msg = new Message();
        msg.what = SDK_PAY_MSG ;
        msg.obj = new ParamInfo(strPayCode,strUserName,strExtra,strPayType,strPayPrice) ;
        handlerMsg.sendMessage(msg);         
        return "1" ;
    }
    
    /**
     * Unlike login and pay, this runs synchronously on the caller's thread and returns the SDK's
     * own reply.
     */
    public static String sdkCommand(String strCmd,String strParam2,String strParam3,String strParam4,String strParam5)
    {
        return m_pUserSdk.sdkCommand(strCmd, strParam2, strParam3, strParam4, strParam5) ;
    }    
    
    public static void handleLoginMsg(Message msg)
    {
        //先处理无限网补发
        delayChargeOK() ;
        
        // delayChargeOK above blocks for one native call before the login starts.
        ParamInfo info = (ParamInfo)msg.obj ;
        m_pUserSdk.sdkLogin(info.P1, info.P2, info.P3, info.P4, info.P5) ;       
    }
    
    public static void handleSdkPayMsg(Message msg)
    {
        ParamInfo info = (ParamInfo)msg.obj ;
        // Integer.parseInt throws NumberFormatException for a non-numeric code or goods id, and
        // Float.parseFloat does the same for the price, which aborts the payment on the handler
        // thread.
        m_iPayCode = Integer.parseInt(info.P1) ;
        m_strUserName = info.P2 ;
        m_bOLCharge = false ;
        // A fresh order id is fetched from native before the SDK payment starts, so each payment
        // gets its own id in m_strOrderId for later confirmation.
        m_strOrderId = nativeCallBackGetOrderId(1, 1, 0, "null", "null") ; 
        m_strExtra =     info.P3 ;
        m_iGoodsId = Integer.parseInt(info.P4) ;
        m_fPayPrice = (int)(Float.parseFloat(info.P5)*100) ;
        
        System.out.println("handleSdkPayMsg in --" + m_iPayCode + " " + m_strOrderId + " " +  m_iPayType + " " + m_fPayPrice+ " m_strExtra:" + m_strExtra+ " m_strUserName:" + m_strUserName + " m_bOLCharge:" + m_bOLCharge) ;
        
        // Passing null skips the network check in handleInnerPayMsg, which applies only to posted
        // INNER_PAY_MSG messages.
        handleInnerPayMsg(null) ;
    }
    
    public static boolean checkShowThirdPayDialog()
    {
        return false ;
    }
    
    public static void handleInnerPayMsg(Message msg)
    {
        GlobalMethod.dismissProgressDialog();
        // Only a message posted by the third-party dialog reaches this check. With no network it
        // reports -3, which CallBackPayReuslt shows as an alert with the given text.
        if(msg != null && msg.what== INNER_PAY_MSG  && OwlAndApi.GetNetStatusName().equalsIgnoreCase("NO NETWORK")) 
        {
            CallBackPayReuslt(-3, "无法连接到网络") ;
            return ;
        }
    
        // handleSdkPayMsg has just reset m_bOLCharge, so that direct path always reaches sdkPay.
        if(!m_bOLCharge)
        {
            m_pUserSdk.sdkPay(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iGoodsId, m_strUserName) ;
        } 
    }
    
    public static void handleOLPayMsg(String strOrderId)
    {
    }
 
    public static void webPay(int iPayCode,String strOrderId,String strUserName,int iPrice,int iPayType)
    {
        
        
    }
    
    /**
     * The choice is offered only for an online charge with a nonzero third-party type. Accepting
     * switches the pay type to 101 and re-enters payment through the handler, declining reports
     * -1, which goes straight to native, and any other state reports -2.
     */
    public static void showThirdPayDialog(String strCaution)
    {
        if(m_bOLCharge == true && m_iThirdInfullType != 0)
        {
            new AlertDialog.Builder(m_MainContext)
            .setCancelable(false)
            .setTitle("")
            .setMessage(strCaution)
            .setPositiveButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    m_iPayType = 101 ;
                    m_iInFullType = m_iThirdInfullType ;
                    
                    Message msgPay = new Message() ;
                    msgPay.what = INNER_PAY_MSG; 
                    handlerMsg.sendMessage(msgPay); 
                }
            })
            .setNegativeButton("", new DialogInterface.OnClickListener(){
                public void onClick(
                        DialogInterface arg0, int arg1) {
                    CallBackPayReuslt(-1,"") ;
                }
            })
            .show(); 
            
            return ;            
        } 
        
        CallBackPayReuslt(-2,"") ;        
    }
    
    /**
     * Result 1 adds the price to today's total, then either finishes through native at the end or,
     * for an online charge with pay type 100, hands off to a background confirmation. Result -1
     * goes straight to native. Every other result shows a non-cancelable alert and tells native -1
     * only after the alert is dismissed.
     */
    public static void CallBackPayReuslt(int iResult,String strExtra)
    {
         
         System.out.println("CallBackPayReuslt " + iResult+ " strExtra " + strExtra + " " + m_iInFullType) ;
         
         if(iResult  == 1)
         {   
             AddDayMoneyLimit((int)m_fPayPrice) ;
             
             if(m_bOLCharge == true && m_iPayType == 100 )
             {
                 // callBackChargeOK can sleep between retries, so it runs off the handler thread.
                 // Its result comes back through CHARGE_OK_MSG, so handleChargeOK runs on the
                 // handler thread again.
                 Thread t = new Thread(new Runnable()
                 {   
                     public void run()
                     {
                         int iRt = callBackChargeOK(m_strOrderId, 3) ;            
                         
                         Message msgPay = new Message() ;
                         msgPay.what = CHARGE_OK_MSG; 
                         msgPay.obj = Integer.valueOf(iRt) ;
                         handlerMsg.sendMessage(msgPay);     
                     }
                 });   
                  
                 t.start() ; 
                 
                 // Returning here defers the native success callback until handleChargeOK.
                 return ;
             }
                     
         } 
         else if(iResult != -1)
         {
             new AlertDialog.Builder(m_MainContext)
             .setCancelable(false)
             .setTitle("")
             .setMessage(strExtra)
             .setPositiveButton("", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                     nativeCallBackSdkPay(-1,"",m_iInFullType) ;
                 }
             }) .show(); 
             return;
         }
       
         nativeCallBackSdkPay(iResult,strExtra,m_iInFullType) ;
    }
    
    
    /**
     * Result 2 means confirmation failed after all retries: the order id is saved so delayChargeOK
     * can retry it at the next login, and the payer sees the -3 alert. Any other result adds the
     * price to today's total and reports success to native.
     */
    public static void handleChargeOK(int iRt)
    {       
        if(iRt == 2)
        {             
            GlobalMethod.SetSharedPreferencesStr(m_MainContext, "key_str_delay_orderid", m_strOrderId) ;  
            CallBackPayReuslt(-3,"") ;
        }
        else
        {
            AddDayMoneyLimit((int)m_fPayPrice) ;
            nativeCallBackSdkPay(1,"",m_iInFullType) ;
        }
    }
      
    public static void delayChargeOK()
    {
        // Runs on the handler thread before each login. With a retry limit of 1, callBackChargeOK
        // makes one native call and never sleeps.
        final String strOldOrderId = GlobalMethod.GetSharedPreferencesStr(m_MainContext, "key_str_delay_orderid") ;
        if(strOldOrderId.trim().length() > 0) 
        {      
            int iRt = callBackChargeOK(strOldOrderId, 1) ;     
 
            System.out.println("@log delayChargeOK --  " + strOldOrderId+ "" +  iRt) ;         
            // The saved id is cleared unless this attempt also ran out of retries, so an
            // unconfirmed order keeps being retried at each login.
            if(iRt != 2)
            {
                GlobalMethod.SetSharedPreferencesStr(m_MainContext, "key_str_delay_orderid", "") ;      
            }
        }        
    }
    
    // Returns 0 or 1 depending on the native result, 2 once all retries are used up
    public static int callBackChargeOK(String strOrderId,int iMaxRetryCount)
    {      
        int iResult = 0 ;
        int iRetryCount = 0 ;
        while(true)
        {            
            String strRt = nativeCallbackChargeOK(strOrderId) ;  
            System.out.println("@log callBackChargeOK retrycount:" + iRetryCount+ " strOrderId:" +  strOrderId + " result:" + strRt) ; 
            // The first three characters of the native reply decide whether the loop stops early.
            String strSub = strRt.substring(0, 3) ;
            if(strSub.equalsIgnoreCase("")) break ;
            if(strSub.equalsIgnoreCase(""))
            {
                iResult = 1 ;
                break ;
            }
            // Trace with iMaxRetryCount 3 and no early stop: calls happen at 0 s, 2 s and 4 s, and
            // the third failure returns 2 without a final sleep. An interrupt during the sleep is
            // only printed, and the loop continues.
            iRetryCount ++ ;
            if(iRetryCount >= iMaxRetryCount) {iResult= 2 ; break ;}
            
            try 
            {
                Thread.sleep(2000) ;
            } 
            catch (InterruptedException e) {            
                e.printStackTrace() ;
            }
        }            
        return iResult ;
        
    }
    
    @SuppressLint("SimpleDateFormat")
    public static void AddDayMoneyLimit(int iAddNum)
    {
        // Only pay type 100 with a positive amount is counted. A price of 0 or any other pay type
        // leaves the stored total untouched.
        if(m_iPayType != 100 || iAddNum <=0) return ;
        
        Date dtNow = new Date() ; 
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
        String strNowDate = df.format(dtNow) ;       
        int iNowValue ;
        try
        {
            SharedPreferences spGame =PreferenceManager.getDefaultSharedPreferences(m_MainContext) ;  
            // The key carries today's date in yyyy-MM-dd form, so each day starts again from 0
            // without explicit clearing, while keys for older days stay in preferences.
            iNowValue = spGame.getInt("sms_day_limit_"+ strNowDate, 0) ;  
                

            SharedPreferences.Editor editor = spGame.edit() ;  
            editor.putInt("sms_day_limit_"+ strNowDate,(iNowValue+iAddNum)) ;  
            editor.commit() ;  
               
        }
        catch(Exception e) 
        {
            System.out.println("AddShortCut  error") ;
            e.printStackTrace() ;
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    public static boolean CheckSdkPayDayLimit()
    {
        boolean bLimit = false ;
        
        Date dtNow = new Date() ; 
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
        String strNowDate = df.format(dtNow) ;       
        int iNowValue ;
        try
        {
            SharedPreferences spGame =PreferenceManager.getDefaultSharedPreferences(m_MainContext) ;  
            iNowValue = spGame.getInt("sms_day_limit_"+ strNowDate, 0) ;  
            // The limit of 100 is in the same price-times-100 units, so it equals a price of 1.00.
            // Trace: a stored total of 95 plus a 650 payment gives 745, and this returns true for
            // the rest of that day. Any exception leaves bLimit false.
            if(iNowValue>=100) bLimit = true ;
        }
        catch(Exception e) 
        {
            System.out.println("AddShortCut  error") ;
            e.printStackTrace() ;
        }    
        
        return bLimit ;
    }
}
