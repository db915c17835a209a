/*
 * Static helpers used across the app: US-locale number formatting and lenient parsing, conversion
 * between Date and the 14-digit yyyyMMddHHmmss text form and locale display strings, debug-gated
 * logcat output, recursive directory deletion and zipping, external-storage path lookup, Java
 * serialization to bytes or files, and Cursor column reads. The only state is the debug flag that
 * gates LogCat and LogCatEx and a java.util.logging logger used by the file serializers. Many
 * methods catch failures and return a fallback such as 0, "", null or false instead of throwing,
 * so callers must check the result. zipFolder is the zipping entry point, and addFolderToZip and
 * addFileToZip call each other to walk the folder tree.
 */
package com.valrafen.secretphonenr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class  Cls_Funz {

    /**
     * Gate for LogCat and LogCatEx; it starts false, so nothing reaches logcat until some caller
     * sets it to true.
     */
    static public boolean bFlagModalitaDebug = false;
	/**
	 * Logger named after the package; only serializeObject and DeSerializeObject write to it.
	 */
	private static final Logger fLogger = Logger.getLogger(Cls_Funz.class.getPackage().getName());

	/**
	 * The US locale fixes the digit characters and grouping is off, so 1234567 becomes "1234567"
	 * with no separators; for whole numbers the fraction settings have no effect.
	 */
	public static String ToString(int nValue){
		NumberFormat nf;
		nf = NumberFormat.getInstance(Locale.US);
	    nf.setParseIntegerOnly(false);
	    nf.setMinimumIntegerDigits(1);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(16);
		nf.setGroupingUsed(false);
		return nf.format(nValue);
	}
	
	public static String ToString(long nValue){
		NumberFormat nf;
		nf = NumberFormat.getInstance(Locale.US);
	    nf.setParseIntegerOnly(false);
	    nf.setMinimumIntegerDigits(1);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(16);
		nf.setGroupingUsed(false);
		return nf.format(nValue);
	}

	/**
	 * The float is formatted as a double with up to 16 fraction digits and no minimum, so 2.5f
	 * gives "2.5", 3f gives "3", and 0.1f shows the widening error as "0.10000000149011612".
	 */
	public static String ToString(float nValue){
		NumberFormat nf;
		nf = NumberFormat.getInstance(Locale.US);
	    nf.setParseIntegerOnly(false);
	    nf.setMinimumIntegerDigits(1);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(16);
		nf.setGroupingUsed(false);
		return nf.format(nValue);
	}
	
	/**
	 * Same settings as the float overload: 3.0 gives "3" and 1.25 gives "1.25", with no grouping
	 * separators.
	 */
	public static String ToString(double nValue){
		NumberFormat nf;
		nf = NumberFormat.getInstance(Locale.US);
	    nf.setParseIntegerOnly(false);
	    nf.setMinimumIntegerDigits(1);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(16);
		nf.setGroupingUsed(false);
		return nf.format(nValue);
	}
		
	/**
	 * Any failure, including null or non-numeric text, yields 0, which looks the same as a parsed
	 * "0". parse reads the longest valid prefix, so "12abc" gives 12. Grouping is off, so "1,234"
	 * stops at the comma and gives 1, and intValue truncates, so "3.9" gives 3.
	 */
	public static int ParseString_toInt(String p_sInputStr){
		int nRes = 0;
		try {
			NumberFormat nf;
			nf = NumberFormat.getInstance(Locale.US);
		    nf.setParseIntegerOnly(false);
		    nf.setMinimumIntegerDigits(1);
			nf.setMinimumFractionDigits(0);
			nf.setMaximumFractionDigits(16);
			nf.setGroupingUsed(false);
			nRes = (nf.parse(p_sInputStr)).intValue();
		} catch (Exception e) {
		}
		return nRes;
	}	
	
	/**
	 * Same lenient prefix parse as ParseString_toInt but keeps the fraction, so "1.5" gives 1.5;
	 * failures give 0.
	 */
	public static float ParseString_toFloat(String p_sInputStr){
		float nRes = 0;
		try {
			NumberFormat nf;
			nf = NumberFormat.getInstance(Locale.US);
		    nf.setParseIntegerOnly(false);
		    nf.setMinimumIntegerDigits(1);
			nf.setMinimumFractionDigits(0);
			nf.setMaximumFractionDigits(16);
			nf.setGroupingUsed(false);
			nRes = nf.parse(p_sInputStr).floatValue();
		}
		catch (ParseException exp) {
		}
		catch (Exception e) {
		}
		return nRes;
	}	
	
	/**
	 * Double version of the same parse; "2.75x" gives 2.75, and null or unparseable text gives 0.
	 */
	public static double ParseString_toDouble(String p_sInputStr){
		double nRes = 0;
		try {
			NumberFormat nf;
			nf = NumberFormat.getInstance(Locale.US);
		    nf.setParseIntegerOnly(false);
		    nf.setMinimumIntegerDigits(1);
			nf.setMinimumFractionDigits(0);
			nf.setMaximumFractionDigits(16);
			nf.setGroupingUsed(false);
			nRes = nf.parse(p_sInputStr).doubleValue();
		}
		catch (ParseException exp) {
		}
		catch (Exception e) {
		}
		return nRes;
	}	
	
	public static String ConvertDate_to_YYYYMMDDHHMMSS(Date p_dtInputDate){
		// Uses the default time zone and 24-hour HH, giving 14 digits from year down to second
		// with no separators, the form that the parse methods below read back.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");		 
		return sdf.format(p_dtInputDate);
	}
	
	/**
	 * Current moment in the default time zone, in the 14-digit form.
	 */
	public static String GetCurrentDate_YYYYMMDDHHMMSS(){
		Calendar cal = Calendar.getInstance();
        return ConvertDate_to_YYYYMMDDHHMMSS(cal.getTime());
	}
	
	/**
	 * Rearranges the first eight characters of a yyyyMMdd... string into dd/MM/yyyy. A string
	 * shorter than eight characters, or null, throws inside the try and yields "???".
	 */
	public static String ConvertDateYMD_to_Printable_DISMESSO(String sDate){
		String sConv = "???";
		try{
			sConv = sDate.substring(6, 8) + "/" + sDate.substring(4, 6) + "/" + sDate.substring(0, 4);
		}catch(Exception e){
			sConv = "???";
		}
		return sConv;
	}
		
	/**
	 * Inverse of ConvertDate_to_YYYYMMDDHHMMSS; returns null when parsing fails. SimpleDateFormat
	 * is lenient by default, so an out-of-range field such as month 13 rolls over into the next
	 * year instead of failing.
	 */
	public static Date getDate_from_YYYYMMDDHHMMSS(String sDate_YYYYMMDDHHMMSS){
		Date dtRes = null;
		try {
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		    dtRes = formatter.parse(sDate_YYYYMMDDHHMMSS);			
		}catch (ParseException e) {
		} catch (Exception e) {
		}
		return dtRes;
	} 
	
	/**
	 * Shortcut that uses the SHORT date and time styles.
	 */
	public static String getPrintableData_fromYYYYMMDDHHMMSS(String sInputYYYYMMDDHHMMSS, boolean bWithHour){
		return getPrintableData_fromYYYYMMDDHHMMSS(sInputYYYYMMDDHHMMSS, bWithHour, DateFormat.SHORT, DateFormat.SHORT);
	} 
	
	public static String getPrintable_CurrentTime(){
		Calendar cal = Calendar.getInstance();
		return getPrintableTime_fromDate(cal.getTime());
	}

	public static String getPrintableDateTime_fromDate(Date oInputDate){
		String sOutFormatted = "";
		
		try {
			// Both patterns are taken from the default locale's SHORT formats and joined with a
			// space. The casts assume those formats are SimpleDateFormat; any exception, including
			// a failed cast, leaves the empty string.
			String sPatternLocale = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT,java.util.Locale.getDefault())).toPattern();
			String sPatternLocaleOra = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT,java.util.Locale.getDefault())).toPattern();

			SimpleDateFormat dtFormatLocale = new SimpleDateFormat(sPatternLocale + " " + sPatternLocaleOra);
			sOutFormatted = dtFormatLocale.format(oInputDate);			
		} catch (Exception e) {
		}
		return sOutFormatted;
	}
	
	/**
	 * Time-only counterpart of getPrintableDateTime_fromDate; failures give "".
	 */
	public static String getPrintableTime_fromDate(Date oInputDate){
		String sOutFormatted = "";
		
		try {
			String sPatternLocaleOra = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT,java.util.Locale.getDefault())).toPattern();

			SimpleDateFormat dtFormatLocale = new SimpleDateFormat(sPatternLocaleOra);
			sOutFormatted = dtFormatLocale.format(oInputDate);			
		} catch (Exception e) {
		}
		return sOutFormatted;
	}  
	
	/**
	 * nDATEFORMAT_DATA and nDATEFORMAT_TIME are DateFormat style constants such as SHORT or LONG.
	 * The output pattern is built first, then the 14-digit input is parsed and re-formatted. Only
	 * ParseException is caught, so unparseable text returns null while other runtime exceptions
	 * propagate to the caller.
	 */
	public static String getPrintableData_fromYYYYMMDDHHMMSS(String sInputYYYYMMDDHHMMSS, boolean bWithHour, int nDATEFORMAT_DATA, int nDATEFORMAT_TIME){
		String sOutFormatted=null;
		try {
			String sPatternLocale = ((SimpleDateFormat) DateFormat.getDateInstance(nDATEFORMAT_DATA, java.util.Locale.getDefault())).toPattern();
			
			SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						
			SimpleDateFormat dtFormatLocale = null;
			if(bWithHour){
				String sPatternLocaleOra = ((SimpleDateFormat) DateFormat.getTimeInstance(nDATEFORMAT_TIME, java.util.Locale.getDefault())).toPattern();
				dtFormatLocale = new SimpleDateFormat(sPatternLocale + " " + sPatternLocaleOra);
			}
			else{
				dtFormatLocale = new SimpleDateFormat(sPatternLocale);
			}
			
			Date oInputDate = dtFormat.parse(sInputYYYYMMDDHHMMSS);
			sOutFormatted = dtFormatLocale.format(oInputDate);
		} catch (ParseException e) {
		}
		return sOutFormatted;
	} 
	
	
				
	/**
	 * Writes the message between two separator lines under the "info" tag, only while debug mode
	 * is on.
	 */
	public static void LogCat(String m_sMessage, boolean flagEvidence){
        if(bFlagModalitaDebug){
            Log.i("info", "********************");
            Log.i("info", m_sMessage);
            Log.i("info", "********************");
        }
	}
	
	public static void LogCatEx(Exception exp, String m_sProcName){
        if(bFlagModalitaDebug){
            Log.i("info", "************************************");
            Log.i("info", "PROC:" + m_sProcName + " " + exp.getClass().getName());
            // String.valueOf turns a null exception message into the text "null" so the log call
            // still gets a string.
            Log.i("info", String.valueOf(exp.getMessage()));
            Log.i("info", "************************************");
        }
	}
	
	/**
	 * Random UUID in upper case: 36 characters including four hyphens. The result is null only if
	 * UUID generation throws.
	 */
	public static String m_GetRandomString_UUID(){
		String sRes = null;
		try{
			UUID uuid = UUID.randomUUID();
			sRes = uuid.toString().toUpperCase();
		}
		catch(Exception e){		
		}
		return sRes;
	}
	
	/**
	 * Depth-first delete. Null input returns false, a path that does not exist counts as already
	 * removed and returns true, and a plain file returns false without being deleted. Deletion
	 * stops at the first entry that cannot be removed, leaving the remaining entries in place.
	 */
	public static boolean removeDirectory(final File directory) {
	    if (directory == null)
	        return false;
	    if (!directory.exists())
	        return true;
	    if (!directory.isDirectory())
	        return false;

	    String[] list = directory.list();

	    // File.list() may return null.
	    if (list != null) {
	        for (int i = 0; i < list.length; i++) {
	            File entry = new File(directory, list[i]);

	            if (entry.isDirectory())
	            {
	                if (!removeDirectory(entry))
	                    return false;
	            }
	            else
	            {
	                if (!entry.delete())
	                    return false;
	            }
	        }
	    }

	    // Runs only after all children are gone, because File.delete fails on a non-empty
	    // directory.
	    return directory.delete();
	}
	
	/**
	 * Entry names start with the source folder's own name, so zipping .../nrphdata containing
	 * a.txt produces the entry "nrphdata/a.txt".
	 */
	public static void zipFolder(String srcFolder, String destZipFile) throws Exception {
	    ZipOutputStream zip = null;
	    FileOutputStream fileWriter = null;

	    // The output file is opened before the try, so a failure here propagates without the
	    // delete cleanup below.
	    fileWriter = new FileOutputStream(destZipFile);
	    zip = new ZipOutputStream(fileWriter);

		Cls_Funz.LogCat("zip001",true);
	    
	    try {
	        addFolderToZip("", srcFolder, zip);
	        zip.flush();
	    } catch (Exception exc) {
	        // A failed zip is closed and removed, so no partial archive is left behind.
	        zip.close();
	        new File(destZipFile).delete();
	        throw exc;
	    }
	    // Closing writes the zip central directory; without it the archive cannot be read.
	    zip.close();
	}
	/**
	 * Directories recurse back through addFolderToZip. Each file becomes one entry named path +
	 * "/" + file name, copied in 1 KB chunks.
	 */
	private static void addFileToZip(String path, String srcFile, ZipOutputStream zip)
	        throws Exception {

	    File folder = new File(srcFile);
	    if (folder.isDirectory()) {
	        addFolderToZip(path, srcFile, zip);
	    } else {
	        byte[] buf = new byte[1024];
	        int len;
	        FileInputStream in = new FileInputStream(srcFile);
	        try {
	            zip.putNextEntry(new ZipEntry(path + "/" + folder.getName()));
	            while ((len = in.read(buf)) > 0) {
	                zip.write(buf, 0, len);
	            }
	        } finally {
	            // The source file is closed even if adding the entry or copying fails.
	            in.close();
	        }
	    }
	}

	/**
	 * path is the entry prefix built so far, and an empty path marks the top call. Example: for
	 * .../nrphdata with subfolder img holding x.png, the top call passes "nrphdata" for img. The
	 * nested call then passes "nrphdata/img" for x.png, giving the entry "nrphdata/img/x.png".
	 */
	private static void addFolderToZip(String path, String srcFolder, ZipOutputStream zip)
	        throws Exception {
	    File folder = new File(srcFolder);

	    Cls_Funz.LogCat("zip002_a:" + srcFolder,true);
	    
	    for (String fileName : folder.list()) {
	        if (path.equals("")) {
	            Cls_Funz.LogCat("zip002_b:" + srcFolder + "/" + fileName,true);
	            addFileToZip(folder.getName(), srcFolder + "/" + fileName, zip);
	        } else {
	            Cls_Funz.LogCat("zip002_c:" + srcFolder + "/" + fileName,true);
	            addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName, zip);
	        }
	    }
	}
	
	
	/**
	 * When external storage is mounted, creates <storage root>/<sAppDirectory>/. A true result
	 * means storage was mounted and no exception was thrown; it does not confirm the directory
	 * exists, because mkdirs reports failure only through its return value.
	 */
	public static boolean m_checkDirectoryApp(String sAppDirectory){
		boolean bRes = false;
		String state = Environment.getExternalStorageState();
		Cls_Funz.LogCat("step001bY",true);
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String sFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
			Cls_Funz.LogCat("step001a",true);
			File dir;
			try {
				dir = new File(sFileName.concat("/" + sAppDirectory + "/"));
				dir.mkdirs();
				if (!dir.exists()) {
					dir.mkdirs();
				}
				bRes = true;
			}
			catch (Exception exp3){
				bRes = false;
			}			
		}
		return bRes;
	}
		
	/**
	 * Same path as m_checkDirectoryApp builds, with a trailing slash, but nothing is created.
	 * Returns "" when storage is not mounted.
	 */
	public static String m_getDirectoryApp(String sAppDirectory){
		String sRes = "";
		String state = Environment.getExternalStorageState();
		Cls_Funz.LogCat("step001bX",true);
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String sFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
			Cls_Funz.LogCat("step001a",true);
			sRes = sFileName.concat("/" + sAppDirectory + "/");
		}
		return sRes;
	}

	  /**
	   * Returns null if writing fails, for example when o or anything it references is not
	   * Serializable, because NotSerializableException is an IOException. The stream is closed
	   * before toByteArray so its buffered data reaches bos.
	   */
	  public static byte[] serializeObject_asByte(Object o)
	  {
		  ByteArrayOutputStream bos = new ByteArrayOutputStream();
		  byte[] bs = null;
		  
		  try{
			  ObjectOutput out = new ObjectOutputStream(bos);
			  out.writeObject(o);
			  out.close();
      
			  bs=bos.toByteArray();
		  }
		  catch(IOException iox){
	    
		  }

		  return bs;
	  }	 
	 
	  /**
	   * Inverse of serializeObject_asByte; returns null on an I/O error or when the stored class
	   * cannot be found.
	   */
	  public static Object deserializeObject_asByte(byte[] b)
	  {
		  Object o = null;
		  try{
			  ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
			  o = in.readObject(); 
			  in.close();
		  }
		  catch(IOException iox){
	    
		  }
		  catch(ClassNotFoundException cnfx){
	    
		  }
		  return o;
	  }

	    /**
	     * Takes an Object and serializes it to a file.
	     * 
	     * @param p_oOb
	     *            An initialized Object to be serialized. The Object and its
	     *            children must be Serializable.
	     * @param p_sFilename
	     *            the fully-qualified path of a file to contain serialized
	     *            Object data
	     */
	    public static boolean serializeObject(Object p_oOb, String p_sFilename)
	    {
	    	// Becomes true as soon as writeObject returns. I/O errors are logged through fLogger.
	    	boolean bRes = false;
	        try
	        {
	             OutputStream file = new FileOutputStream(p_sFilename);
	             OutputStream buffer = new BufferedOutputStream(file);
	             ObjectOutput output = new ObjectOutputStream(buffer);
	             OutputStreamWriter out = new OutputStreamWriter(buffer);
	             try
	             {
	            	 output.writeObject(p_oOb);
	            	 bRes = true;
	             }
	             finally
	             {
	            	 out.close();
	             }
	        }
	        catch (IOException ex)
	        {
				fLogger.log(Level.SEVERE, "Cannot perform output.", ex);
	        }
	        return bRes;
	    }

	    /**
	     * Deserializes an Object from the contents of a file.
	     * <P>
	     * If there is an exception, this method logs it and returns null.
	     * 
	     * @param p_sFilename
	     *            the fully-qualified path of the file containing the
	     *            serialized Object data
	     */
	    static public Object DeSerializeObject(String p_sFilename)
	    {
	        Object retOb = null;
	        try
	        {
	             InputStream file = new FileInputStream(p_sFilename);
	             InputStream buffer = new BufferedInputStream(file);
	             try
	             {
	                  ObjectInput input = new ObjectInputStream(buffer);
	                  retOb = input.readObject();
	             }
	             finally
	             {
	                  // Closing the buffered stream also closes the underlying file stream.
	                  buffer.close();
	             }
	        }
	        catch (ClassNotFoundException ex)
	        {
				fLogger.log(Level.SEVERE, "Cannot perform input. Class not found.", ex);
	        }
	        catch (IOException ex)
	        {
				fLogger.log(Level.SEVERE, "Cannot perform input.", ex);
	        }
	        return retOb;
	    }

	    
	    
		/**
		 * Reads versionName for this app's own package; any failure leaves "".
		 */
		public static String GetVersionName(Context p_ActContext) {
			String sRes = "";
			try{
				PackageManager manager = p_ActContext.getPackageManager();
				PackageInfo info = manager.getPackageInfo(p_ActContext.getPackageName(), 0);
				sRes = info.versionName;
			}
			catch(Exception e){
				
			}
			return sRes;
		}		
		
		/**
		 * Returns 0 if the read throws, for example on an out-of-range column index; the long and
		 * string readers below follow the same pattern with 0 and "".
		 */
		public static int m_GetSQLInt(Cursor oCur, int nFieldIndex){
			int nRes = 0;
			try{
				nRes = oCur.getInt(nFieldIndex);
			}
			catch(Exception e){
			}
			return nRes;
		}
		
		public static long m_GetSQLLong(Cursor oCur, int nFieldIndex){
			long nRes = 0;
			try{
				nRes = oCur.getLong(nFieldIndex);
			}
			catch(Exception e){
			}
			return nRes;
		}
				
		public static String m_GetSQLString(Cursor oCur, int nFieldIndex){
			String sRes = "";
			try{
				sRes = oCur.getString(nFieldIndex);
			}
			catch(Exception e){
			}
			return sRes;
		}
				
}
