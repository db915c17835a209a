/*
 * Holds the analytics event names and two random ad-visibility checks. trackEvent does nothing and
 * always returns false.
 */
package com.valrafen.secretphonenr;

import java.util.Random;

public final class  Cls_externalSDK {

    public static String ANALITYCS_START_APP = "SN_START_APP";
    public static String ANALITYCS_START_CALL = "SN_START_CALL";
    public static String ANALITYCS_START_SMS = "SN_START_SMS";
    public static String ANALITYCS_START_SMSLIST = "SN_SMSLIST";
    public static String ANALITYCS_START_ACCOUNTLIST = "SN_ACCOUNTLIST";

    public static boolean trackEvent( String p_sLabel, int p_nValue){
        return false;
    }

    public static boolean m_getVisibilita_LeadBoltNotif(){
        boolean bRes = false;
        Random rand = new Random();
        // 1 + nextInt(9) is uniform on 1..9, so only 7, 8 or 9 give true: 3 chances in 9.
        if ((1+rand.nextInt(9)) > 6) {
            bRes = true;
        }
        return bRes;
    }

    public static boolean m_getVisibilita_AppBrain(){
        boolean bRes = false;
        Random rand = new Random();
        // The test is >= 6, so 6 through 9 give true: 4 chances in 9.
        if ((1+rand.nextInt(9)) >= 6) {
            bRes = true;
        }
        return bRes;
    }

}
