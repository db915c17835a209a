/*
 * Process-wide settings and constants kept in static fields that screens read and write directly.
 * For example, Frm_AppInfo reads sVersione and sets m_RequestPROVersion. The class also maps
 * between the four named Color values and their names. Nothing here saves values, so changes last
 * only while the process lives.
 */
package com.valrafen.secretphonenr;

import android.graphics.Color;

import java.util.ArrayList;

public class Cls_GlobalProp {
    static public boolean bFlagModalitaDebug = BuildConfig.DEBUG;
    public static boolean ADSENSE_ENABLE = true;

    public static boolean FREEVERSIONFLAG = true;
    public static boolean APP_PRIVATE_SMS = false;

    public static boolean m_RequestPROVersion = false;
    public static int nMAXNUMEROELEMENTI_FREEVERSION = 5;
    public static String sVersione ="";
    public static int nMAXNUMEROELEMENTI = 900;
    public static String sMailMario = "support@mail.example";
    /**
     * Built once when the class loads, so changing sMailMario later does not change this message.
     */
    public static String sMessageMaxItems = "Sorry, You have reached max items. Download latest Secret Phone Numbers version or contact " + sMailMario + " for technical support";

    public static final String APPDIRECTORY = "nrphdata";

    public static Frm_Main m_oFrmMain = null;
    public static ArrayList<Cls_PhoneInfoItem> m_oListPhoneInfoItem=null;
    public static ArrayList<Cls_PhoneInfoItem> m_oListPhoneSelectNew =null;

    public static int m_Prop_ToolSelected = 1;
    public static int m_Prop_IndexPrefsBrush = -1;
    public static int m_Prop_IndexPrefsColor = -1;
    public static String m_Prop_CurrentBackground = "";

    public static final float NULLCOORD = -10;

    public static int config_BRUSH_NEWNOTE = 4;
    public static int config_COLOR_NEWNOTE = Color.BLACK;
    public static String config_BACKGROUND_NEWNOTE = "COPYBOOK";

    public static final String PREFS_FILENAME = "spnprefs";

    public static final String PREFS_PROP_DISCARDRATEMESSAGE = "SPNFLAGDISCARDRATE";
    public static final String PREFS_PROP_COUNTACTIVATION = "SPNCOUNTACTIVATION";

    /**
     * Same value as APPDIRECTORY.
     */
    public static final String ROOT_TAG = APPDIRECTORY;


    public static final int PREFS_nSTEPREQUEST = 2;

    public static final String CONST_BACKGROUND_DEFAULT = "COPYBOOK";
    public static final int CONST_BRUSH_DEFAULT = 4;
    public static final int CONST_COLOR_DEFAULT = Color.BLACK;

    /**
     * Returns "" for any color other than the four listed.
     */
    public static String m_DecodeColor(int nColor){
        String sRes = "";
        if (nColor == Color.BLACK){
            sRes = "BLACK";
        }
        else if (nColor == Color.BLUE){
            sRes = "BLUE";
        }
        else if (nColor == Color.RED){
            sRes = "RED";
        }
        else if (nColor == Color.GREEN){
            sRes = "GREEN";
        }

        return sRes;
    }

    /**
     * Matching ignores case, so "red" gives Color.RED; unknown names fall back to BLACK, and a
     * null argument throws at toUpperCase.
     */
    public static int m_DecodeColorStr(String sColor){
        int nRes=Color.BLACK;
        String uStr = sColor.toUpperCase();

        if (uStr.equals("BLACK")){
            nRes = Color.BLACK;
        }
        else if (uStr.equals("BLUE")){
            nRes = Color.BLUE;
        }
        else if (uStr.equals("RED")){
            nRes = Color.RED;
        }
        else if (uStr.equals("GREEN")){
            nRes = Color.GREEN;
        }

        return nRes;
    }
}
