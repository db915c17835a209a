/*
 * Keeps a handwritten note as an ordered list of points and stores it as an XML file of
 * hex-encoded records. The constructor picks a new file name, and touch code then calls m_AddPoint
 * and m_ErasePoint, which raise bFlagNoteModified. m_SaveNote writes the settings as plain hex and
 * each point encrypted with a key derived from m_sHexStringCoding. m_LoadFromFile reads the file
 * back with the same key, so m_sHexStringCoding must be set before either call.
 * m_LoadFromFileComplete loads the constructor's path at most once, whether or not the load
 * succeeds.
 */
package com.valrafen.secretphonenr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import android.graphics.Color;

public class cls_FingerNote {
	
	//Punti cancellati: X e Y posti a -10
	
	public boolean bFlagNoteModified = false;		//flag per segnalare se occorre salvare
	
	/**
	 * Set in the finally block of m_LoadFromFileComplete, so it also becomes true after a failed
	 * load.
	 */
	public boolean bFlagNoteLoadComplete = false;   //spuntato con m_LoadFromFileComplete
	/**
	 * Holds the full path (directory plus file name). m_LoadFromFile replaces it with the loaded
	 * file's absolute path.
	 */
	public String m_NoteFileDir = "";	// il filename non è usato universalmente
	public String m_NoteFileName = "";  //nome file (prefisso incluso)
	public String m_sPrefixNote = "";   //prefisso nota
	/**
	 * Password text passed to Cls_Crypto.hmacFromPassword to build the key for point records; save
	 * and load must use the same value.
	 */
	public String m_sHexStringCoding = "";
	public int m_nColorWork = Color.BLACK;
	public int m_nBrushWork = Cls_GlobalProp.CONST_BRUSH_DEFAULT;
	public String m_sBackgroundCode = "COPYBOOK"; //Codice da indicare per stampa background (BACKGROUND=COPYBOOK)

	/**
	 * Half-width of the square erase box around a touch, in the same units as the point
	 * coordinates.
	 */
	public static final float RANGE_ERASER = 6;		//range per eliminare il punto
	
	/**
	 * Points in drawing order. Erased points stay in the list with both coordinates set to
	 * NULLCOORD, so the other points keep their indexes.
	 */
	public ArrayList<cls_FingerNoteTap>  m_Taps = new ArrayList<cls_FingerNoteTap>();

	
	public cls_FingerNote(String sPrefix) { //costruttore
		m_sBackgroundCode = Cls_GlobalProp.config_BACKGROUND_NEWNOTE;
		m_nColorWork = Cls_GlobalProp.config_COLOR_NEWNOTE;
		m_nBrushWork = Cls_GlobalProp.config_BRUSH_NEWNOTE;
		
		Cls_Funz.LogCat("NEW:background:" + m_sBackgroundCode,true);
		Cls_Funz.LogCat("NEW:brush:" + Cls_Funz.ToString(m_nBrushWork),true);
		Cls_Funz.LogCat("NEWW:color:" + Cls_GlobalProp.m_DecodeColor(m_nColorWork),true);		
		m_Taps.clear();
		// nextInt(999) gives 0 to 998 with no padding, so the suffix is one to three digits long.
		String sRandomPart = Cls_Funz.ToString(new Random().nextInt(999));
		
		// For prefix "NOTE" this gives "NOTE_", then the timestamp, then e.g. "42.xml".
		// m_GetPrefix later recovers the prefix by splitting on "_".
		m_NoteFileName = sPrefix + "_" + 
	  		 		   Cls_Funz.GetCurrentDate_YYYYMMDDHHMMSS() +
  		 		       sRandomPart + ".xml";
		m_NoteFileDir = Cls_Funz.m_getDirectoryApp("nrphdata") +  m_NoteFileName;		
		
		Cls_Funz.LogCat("Nuova nota." + m_NoteFileDir, true);
	}

    // m_AddPoint(): aggiungi punto
	//			
	// p_X e p_Y: coordinate
	// bFromTap: apposto true (se chiamato dal dispatch touch)
	public boolean m_AddPoint(float p_X, float p_Y,
						      int p_nColor, float p_nSpessore,
						      boolean bFromTap) { 		
		cls_FingerNoteTap oNewTap;
		
		// Adds made by code rather than by touch (bFromTap false) leave the modified flag
		// unchanged.
		if (bFromTap) bFlagNoteModified = true;
		
		oNewTap = new cls_FingerNoteTap(p_X, p_Y, p_nColor, p_nSpessore);
		m_Taps.add(oNewTap);
		
		return true;
	}
	
	// m_ErasePoint(): cancellazione punto
	public boolean m_ErasePoint(float p_X, float p_Y) {
		boolean bRes = false;
		boolean bFlagFind = false;
		float fmy_minx, fmy_maxx, fmy_miny, fmy_maxy;

		try {
			// The erase area is an inclusive square, not a circle. A touch at (16,4) erases a
			// point at (10,10), because both differences are exactly 6.
			fmy_minx = p_X - RANGE_ERASER; fmy_maxx = p_X + RANGE_ERASER; 			 			
			fmy_miny = p_Y - RANGE_ERASER; fmy_maxy = p_Y + RANGE_ERASER;
			
			//scansiona tutta la lista, poichè potrebbe essercici più punti (coincidenti) da cancellare
			for (cls_FingerNoteTap oTap : m_Taps) {				
				// Points that are already erased are skipped, so they are never counted as a hit
				// again.
				if (oTap.m_X == Cls_GlobalProp.NULLCOORD)
				  continue;
				if ( oTap.m_X >= fmy_minx && oTap.m_X <= fmy_maxx ) {
					if  ( oTap.m_Y >= fmy_miny && oTap.m_Y <= fmy_maxy ) {
				      bFlagFind = true;	
				      bFlagNoteModified = true;	
				      
				      //cancella punto ponendo X e Y a -10
				      oTap.m_X = Cls_GlobalProp.NULLCOORD;
				      oTap.m_Y = Cls_GlobalProp.NULLCOORD;
				    }
				}				
			}		
			
			// True if at least one point was erased.
			bRes = bFlagFind;
		} catch (Exception exc) {		
			Cls_Funz.LogCat("m_ErasePoint() " + exc.getMessage(), true);	
		}
		
		return(bRes);
	}

	
	
	// m_CleanNote(): cancella la nota
	public boolean m_CleanNote() {
		boolean bRes = false;
		
		try {
			// Clears only the in-memory points. The file and the modified flag are left as they
			// are.
			m_Taps.clear();
			bRes = true;
		} catch (Exception exc) {		
			Cls_Funz.LogCat("m_RemoveNote() " + exc.getMessage(), true);	
		}
		
		return(bRes);
	}
	
	
	// m_RemoveNote(): cancella la nota
	public boolean m_RemoveNote() {
		boolean bRes = false;
		
		try {
			String sFileName;
			
			// Builds the path from the "atchnote/" subfolder plus the current file name; the
			// result of delete() is ignored.
			sFileName = (Cls_Funz.m_getDirectoryApp("nrphdata") + "atchnote/" + m_NoteFileName);
			File oF = new File(sFileName);
			oF.delete();
			
			m_CleanNote();
			bRes = true;
		} catch (Exception exc) {		
			Cls_Funz.LogCat("m_RemoveNote() " + exc.getMessage(), true);	
			bRes = false;
		}
		
		return(bRes);
	}
	
	
	// m_SaveNote(): salva la nota
	public boolean m_SaveNote() {
		boolean bRes = false;
		
		try {
			String sFileName = Cls_Funz.m_getDirectoryApp("nrphdata");			
			sFileName = sFileName + "atchnote/";
			
			Cls_Funz.LogCat("SAVE DIR>" + sFileName, true);			
			Cls_Funz.LogCat("PREFISSO>" + m_sPrefixNote, true);
			
			Cls_CryptoFunz oClsCrypt;
			try {
				// The cipher is built before any file is touched, so a key failure returns false
				// and leaves the existing file in place.
				oClsCrypt = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword(m_sHexStringCoding));	
				File dir = new File(sFileName);
			    dir.mkdirs();
				
				Cls_Funz.LogCat("PROVA A CREARE..", true);
				// mkdirs() is repeated only when the directory still does not exist after the
				// first attempt.
				if (!dir.exists()) { 
				   Cls_Funz.LogCat("CREATA", true);
				   dir.mkdirs(); 
				}
			} catch (Exception ex) {
				   ex.printStackTrace();
				   Cls_Funz.LogCatEx(ex, "CreateDir_Err");
				   return(false);
			}		
	
			sFileName = sFileName + m_NoteFileName;
			
			Cls_Funz.LogCat("NOME FILENAME>" + m_NoteFileName, true);
			
			Cls_Funz.LogCat("SAVE FILENAME>" + sFileName, true);
				
			File f = new File(sFileName);
			// Any existing file is removed and the note is written again from the start.
			if (f.exists()) {
			  f.delete();		
			}
			Cls_Funz.LogCat(sFileName, true);
			
			try {
			  f.createNewFile();
			  PrintStream ps = new PrintStream(f);
				
			  ps.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		      
			  //Scrivi versione
			  ps.println("<nrphdata version=" + "\"" + Cls_GlobalProp.sVersione + "\"" + ">");
			  //Scrivi body		      		      
			  ps.println("    <fntbody>");			 
		      
			  //Prima riga: parametri (background, colore) ed eventuali altre
			  String sCoord;
			  // Settings lines are only hex-encoded with the platform's default charset, not
			  // encrypted. "BACKGROUND;COPYBOOK" is written as the hex of those bytes, and
			  // m_LoadFromFile decodes it without the key.
			  sCoord = "BACKGROUND";
		      sCoord = sCoord + ";" + m_sBackgroundCode.toUpperCase();	
		      sCoord = Cls_CryptoFunz.toHexString(sCoord.getBytes());
		      sCoord = "        <fntparam>" + sCoord + "</fntparam>";
		      ps.println(sCoord);
		      Cls_Funz.LogCat("bck:" + m_sBackgroundCode.toUpperCase(), true);

			  sCoord = "COLOR";
		      sCoord = sCoord + ";" + Cls_GlobalProp.m_DecodeColor(m_nColorWork);
		      sCoord = Cls_CryptoFunz.toHexString(sCoord.getBytes());
		      sCoord = "        <fntparam>" + sCoord + "</fntparam>";		      
		      ps.println(sCoord);
		      
			  sCoord = "BRUSH";
		      sCoord = sCoord + ";" + Cls_Funz.ToString(m_nBrushWork);
		      sCoord = Cls_CryptoFunz.toHexString(sCoord.getBytes());
		      sCoord = "        <fntparam>" + sCoord + "</fntparam>";		      
		      ps.println(sCoord);
		      
		      
		      //Prosegui scrivendo i punti (cifrati, come hex string)
		      cls_FingerNoteTap oTap;
		      // nC is the number of points and iC is the index of the next one; the size check
		      // stops the do-while from reading index 0 of an empty list.
		      int nC;
		      int iC;
		      
		      iC = 0;
		      nC = m_Taps.size();
		      if (m_Taps.size() > 0)
			      do {
				  	   oTap = m_Taps.get(iC);				  	    
				  	   // Each point becomes "X;Y;Color;Spessore", the four-field form that
				  	   // m_LoadFromFile reads. Erased points are written too, with their NULLCOORD
				  	   // values.
				  	   sCoord = Cls_Funz.ToString(oTap.m_X);
				  	   sCoord = sCoord + ";" + Cls_Funz.ToString(oTap.m_Y);
				  	   sCoord = sCoord + ";" + Cls_Funz.ToString(oTap.m_Color);
				  	   sCoord = sCoord + ";" + Cls_Funz.ToString(oTap.m_Spessore);
				  	   sCoord = oClsCrypt.encrypt_asHex(sCoord);
				  	   sCoord = "        <fntcoord>" + sCoord + "</fntcoord>";	
				  		   
				  	   ps.println(sCoord);
				  	   
				  	   iC++;
			      } while (iC < nC);			      		      
			      
			  ps.println("    </fntbody>");
			  ps.println("</nrphdata>");	 
			  ps.close();
			  // PrintStream does not throw on write errors, so checkError after close is the only
			  // way a failed write shows up here.
			  if (ps.checkError()) return(false);
			} catch (IOException ex) {
			  ex.printStackTrace();	
			  Cls_Funz.LogCatEx(ex, "m_SaveData()");			  
			  return(false);
			}
			
			 // Other exceptions reach the outer catch and leave bRes false.
			 bRes = true;						
		} catch (Exception exc) {		
			Cls_Funz.LogCat("m_SaveNote() " + exc.getMessage(), true);	
		}
		
		return(bRes);
	}
	
	
	// m_LoadFromFileComplete(): carica da file
	//
	public boolean m_LoadFromFileComplete() {		
		boolean bRes = true;

		try {
		   // A second call returns true at once, even if the first attempt failed.
		   if (this.bFlagNoteLoadComplete == true) return(bRes); //si è già caricato
		   
		   Cls_Funz.LogCat("new: " + m_NoteFileDir, true);		   
		   File oF = new File(m_NoteFileDir);
		   bRes = this.m_LoadFromFile(oF, false); 
		} catch (Exception exc) {		
			Cls_Funz.LogCat("m_LoadFromFileComplete() " + exc.getMessage(), true);	
			return(false);
		} finally {
			this.bFlagNoteLoadComplete = true;
		}
		
		return(bRes);
	}
	
	
	// m_GetPrefix(): ritorna il prefisso della nota in base al nome del file
	//
	//  p_sFileName: nome del file da cui estrapolare il prefisso
	//  (nelle previsioni usato in m_LoadFromFile)
	private String m_GetPrefix(String p_sFileName) {
		Cls_Funz.LogCat("prefix-creanomefile:" + p_sFileName, true);
		
		String sRes = "";
		// "NOTE_123.xml" gives "NOTE". A name with no underscore yields the whole name, including
		// ".xml".
		String[] sCVSFields = p_sFileName.split("_");
			        
		if (sCVSFields.length >= 0)
		  sRes = sCVSFields[0];
		
		Cls_Funz.LogCat("prefix:" + sRes, true);
		
		return(sRes);
	}
	
	
	// m_LoadFromFile(): carica nota da file
	//
	//  sFileName: file da caricare (nome completo + dir)
	//  bFlagLogic: se impostato, nn esegue il caricamento
	//   (utile per recuperare il prefisso)
	public boolean m_LoadFromFile(File sFileName, boolean bFlagLogic) {
	
	    boolean bRes = false;
	    boolean bError = false;

		try {  			
			Cls_CryptoFunz oClsCrypt;

            oClsCrypt = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword(m_sHexStringCoding));			

			String[] sCVSFields;		
			
			Cls_Funz.LogCat("caricamento01.." + sFileName.getName(), true);

			Cls_Funz.LogCat("1)>" + sFileName, true);			
			Cls_Funz.LogCat("2)>" + m_NoteFileName, true);
				
			// The file's path, name and prefix are taken over even when bFlagLogic skips the
			// parse, which lets a caller read the prefix cheaply.
			m_NoteFileDir = sFileName.getAbsolutePath();
			m_NoteFileName = sFileName.getName();
			Cls_Funz.LogCat("2b)>" + m_NoteFileName, true);			    
			m_sPrefixNote = m_GetPrefix(m_NoteFileName);
				
			if (bFlagLogic) {
				bRes = true;  //non fare loading
			} else {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					//nessuna DTD (evita entità esterne)
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException exc) {
					Cls_Funz.LogCat("m_LoadFromFile() " + exc.getMessage(), true);
				}
				DocumentBuilder builder = factory.newDocumentBuilder();	
		        InputStream input = new FileInputStream(sFileName);	
		        Document doc;
		        try {
		          doc = builder.parse(input);
		        } finally {
		          input.close();
		        }
			      
			    //verifica root document
				Element root = doc.getDocumentElement();			
			    // A file whose root element is not nrphdata is rejected, but bRes still ends up
			    // true.
			    if (root == null || !(root.getTagName().equals("nrphdata"))) {
				 	  Cls_Funz.LogCat("Caricamento file, verifica fallita", true);
				 	  bError = true;
			    }
			    
			    if (!bError) {
				    Cls_Funz.LogCat("caricamento..", true);				    
			    
				    /* Parte che carica il body (fntbody) delle immagini */			    	
					NodeList itemList = doc.getElementsByTagName("fntbody");
					
					// Only the first fntbody is read. Whitespace text nodes between its children
					// are skipped because their node name matches neither tag.
					if (itemList.getLength() > 0) {
					  NodeList itemSubChild = itemList.item(0).getChildNodes();
						for (int nSubC = 0; nSubC < itemSubChild.getLength(); nSubC++) {
							Node oSubNode = itemSubChild.item(nSubC);
							
							if (oSubNode.getNodeName().equals("fntparam")) {
								try {
									   Cls_Funz.LogCat("loop...", true);
									   // Each settings record is "KEY;value". A record with a
									   // different field count, an unknown key or an empty value
									   // changes nothing.
									   String sNodeValue = oSubNode.getTextContent();									   
									   String sDecValue = new String(Cls_CryptoFunz.getBytesfromHexString(sNodeValue));										   									  
									   										   
									   sCVSFields = sDecValue.split(";");									   
									   if ((sCVSFields.length == 2)) { //data								   									   
									 	   if (sCVSFields[0].equals("BACKGROUND"))
									 		  if (!sCVSFields[1].equals("")) {
									 		     Cls_Funz.LogCat("Background:" + sCVSFields[1], true); 
									 		     m_sBackgroundCode = sCVSFields[1].toUpperCase();
									 		  }
									   }
									   
									   if ((sCVSFields.length == 2)) { //data								   									   
									 	   if (sCVSFields[0].equals("COLOR"))
									 		  if (!sCVSFields[1].equals("")) {
									 		     Cls_Funz.LogCat("Color:" + sCVSFields[1], true); 
									 		     m_nColorWork = Cls_GlobalProp.m_DecodeColorStr(sCVSFields[1].toUpperCase());
									 		  }
									   }
									   
									   if ((sCVSFields.length == 2)) { //data								   									   
									 	   if (sCVSFields[0].equals("BRUSH"))
									 		  if (!sCVSFields[1].equals("")) {
									 		     Cls_Funz.LogCat("Brush:" + sCVSFields[1], true); 
									 		     m_nBrushWork = Cls_Funz.ParseString_toInt(sCVSFields[1].toUpperCase());	
									 		     
									 		     // A brush of 1 or less, including a value that fails
									 		     // to parse to something larger, is replaced by the
									 		     // new-note default.
									 		     if (m_nBrushWork <= 1) //qualsiasi altro parametro, errato porta valore a default
									 		       m_nBrushWork = Cls_GlobalProp.config_BRUSH_NEWNOTE;
									 		  }
									   }									   									   
								} catch (Exception exc) {
							       Cls_Funz.LogCat("m_readParams() " + exc.getMessage(), true);
						        }
							}
							
							// Points are appended to m_Taps without clearing it, so loading into a
							// note that already has points keeps them.
							if (oSubNode.getNodeName().equals("fntcoord")) {
							  try {
								   String sNodeValue = oSubNode.getTextContent();
								   // The key must match the one used when saving; a failed decrypt
								   // or parse is logged and that point is skipped.
								   String sDecValue = oClsCrypt.decrypt_fromHEX(sNodeValue);									   									  
								   									   
								   sCVSFields = sDecValue.split(";");									   
								   // Two-field records (X;Y) come from files without colour data
								   // and take colour and brush from the new-note settings. Records
								   // with any other field count except four are ignored.
								   if ((sCVSFields.length == 2)) { //vecchio tipo ,no colori
								 	   float fX = Cls_Funz.ParseString_toFloat(sCVSFields[0]);
								 	   float fY = Cls_Funz.ParseString_toFloat(sCVSFields[1]);
								 	   cls_FingerNoteTap oTap = new cls_FingerNoteTap(fX, fY); 
								 	   m_Taps.add(oTap);	
								   }
								   if ((sCVSFields.length == 4)) { //tipo con colori								   									   								   									   
								 	   float fX = Cls_Funz.ParseString_toFloat(sCVSFields[0]);
								 	   float fY = Cls_Funz.ParseString_toFloat(sCVSFields[1]);
								 	   int nColor = Cls_Funz.ParseString_toInt(sCVSFields[2]);								 	   
								 	   float fBrush = Cls_Funz.ParseString_toFloat(sCVSFields[3]);
								 	   cls_FingerNoteTap oTap = new cls_FingerNoteTap(fX, fY, nColor, fBrush); 
								 	   m_Taps.add(oTap);	
								   } 
								   
									   
								} catch (Exception exc) {
							   		Cls_Funz.LogCat("m_readCoords() " + exc.getMessage(), true);
								}
							}					
						}	
					}				    
			    }
			    
				
				bRes = true;
			}		
		} catch (Exception e) {
			Cls_Funz.LogCat("m_AddNoteFromFile() exc " + e.getMessage(), true);
			bRes = false;	
		}
		
		return(bRes); 		
	}
	
}
