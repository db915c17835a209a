/*
 * Mutable data holder for one entry: a type code, name and phone number, SMS details with state
 * flags, a privacy category, and insert and update timestamps. Most fields are package-private and
 * are set directly by other classes in the package.
 */
package com.valrafen.secretphonenr;

public class Cls_PhoneInfoItem{

    final static int TYPE_ADDRESS_ACCOUNT = 7;
    final static int TYPE_ADDRESS_SMS = 8;
    final static int TYPE_ADDRESS_CALL = 9;

    int m_tipo=TYPE_ADDRESS_SMS;
    String m_sNameDescr="";
	String m_sPhoneNumber="";
	
	
	int m_SMS_nTipo=-1;	
	String m_SMS_sTelOrigine="";
	String m_SMS_sTelDestinaz="";
	String m_SMS_sDTArrivo="";
	String m_SMS_sMessaggio="";
	boolean m_SMS_bStored=false;
	boolean m_SMS_bStateChanged = false;
	boolean m_SMS_bDeleted = false;

    public int m_nPrivacyCategory=2;

	
	public String m_strDTInsert="";
	public String m_strDTUpdate="";

    public Cls_PhoneInfoItem(){
	    //costruttore
    }

    /**
     * Fills only the SMS fields; m_tipo stays TYPE_ADDRESS_SMS and the name, number, privacy and
     * timestamp fields keep their defaults.
     */
    public Cls_PhoneInfoItem( int nTipo, String sTelOrigine, String sTelDestinaz,String sDtArrivo, String sMessaggio, boolean bStored){
        //costruttore
        m_SMS_nTipo = nTipo;
        m_SMS_sTelOrigine = sTelOrigine;
        m_SMS_sTelDestinaz = sTelDestinaz;
        m_SMS_sDTArrivo = sDtArrivo;
        m_SMS_sMessaggio = sMessaggio;
        m_SMS_bStored = false;
        if(bStored==true){
            m_SMS_bStored = true;
        }
    }
}
