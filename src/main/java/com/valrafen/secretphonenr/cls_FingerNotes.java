/*
 * Keeps an ordered list of finger-drawn notes and stores each one as its own XML file in the app's
 * "nrphdata" directory. A note is a list of taps (point, colour, thickness) plus a background,
 * colour and brush setting. m_LoadAllNotes fills m_Items from that directory by reading only file
 * names; a note's taps and settings are read later by m_LoadFromFileComplete. m_SelectedIndexNote
 * is the shared cursor: m_GetNextNote and m_GetPrevNote save the current note through
 * m_SaveCurrentIfModified, then move the cursor, and m_GetNextNote may append a new note at the
 * end. Drawing goes through m_AddPoint and m_ErasePoint, which set bFlagNoteModified so the next
 * move saves the note.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class cls_FingerNotes {


	/**
	 * Index into m_Items of the current note. -1 means none is selected, which makes
	 * m_GetSelectedNote return null and m_SaveCurrentIfModified do nothing.
	 */
	public int m_SelectedIndexNote = -1;
	Activity	m_refActivity = null;
	/**
	 * Notes in display order. After m_LoadAllNotes this is file-name order, and new notes are
	 * appended at the end.
	 */
	public ArrayList<inner_cls_FingerNote> m_Items = new ArrayList<inner_cls_FingerNote>();
	
	
	/**
	 * One note: its taps, its drawing settings and the file that holds them. The constructor names
	 * a fresh file, m_LoadFromFile points the note at an existing one, and m_SaveNote writes the
	 * whole note back, replacing the file.
	 */
	public class inner_cls_FingerNote {
		
		/**
		 * Half the side of the square erase area, in the same units as the tap coordinates.
		 */
		static public final float RANGE_ERASER = 6.0f;
		/**
		 * Set by user edits, and cleared by m_SaveCurrentIfModified only after a successful save.
		 */
		public boolean  	bFlagNoteModified=false;
		/**
		 * Set once the file's contents have been read or tried, so m_LoadFromFileComplete reads
		 * each file at most once.
		 */
		public boolean  	bFlagNoteLoadComplete=false;
		/**
		 * Holds the full path (directory plus file name); this is the path used when reading the
		 * note.
		 */
		public String          m_NoteFileDir = "";
		public String 		   m_NoteFileName = "";
		/**
		 * Part of the file name before the first underscore. It is set only when a note is loaded
		 * from a file.
		 */
		public String		   m_sPrefixNote = "";
		public int 			   m_nColorWork=Color.BLACK;
		public int			   m_nBrushWork=Cls_GlobalProp.CONST_BRUSH_DEFAULT;
		/**
		 * Upper-cased background code, written and read back as the BACKGROUND parameter.
		 */
		public String			 m_sBackgroundCode="COPYBOOK";
		public ArrayList<cls_FingerNoteTap> m_Taps = new ArrayList<cls_FingerNoteTap>();
		
		/**
		 * The new note takes its background, colour and brush from the Cls_GlobalProp config
		 * values. Its file name is the prefix, an underscore, the current YYYYMMDDHHMMSS stamp, a
		 * random number from 0 to 998 and .xml; for example, prefix 0000 with random 57 gives
		 * 0000_ followed by the stamp, then 57. The file is not created until m_SaveNote.
		 */
		public inner_cls_FingerNote(String sPrefix)
		{

			// imposto le configurazioni di sistema
			// ------------------------------------
			m_sBackgroundCode = Cls_GlobalProp.config_BACKGROUND_NEWNOTE;
			m_nColorWork = Cls_GlobalProp.config_COLOR_NEWNOTE;
			m_nBrushWork = Cls_GlobalProp.config_BRUSH_NEWNOTE;
			Cls_Funz.LogCat("NEW:background:"+m_sBackgroundCode,true);
			Cls_Funz.LogCat("NEW:brush:"+ Cls_Funz.ToString(m_nBrushWork),true);
			Cls_Funz.LogCat("NEWW:color:"+ Cls_GlobalProp.m_DecodeColor(m_nColorWork),true);
			
			m_Taps.clear();
			// The random part is not zero-padded, so it adds one to three digits after the stamp.
			// It separates notes created within the same second.
			String sRandomPart = Cls_Funz.ToString(     (new Random().nextInt(999))     );
			m_NoteFileName = sPrefix+"_"+Cls_Funz.GetCurrentDate_YYYYMMDDHHMMSS()+sRandomPart+".xml";
			m_NoteFileDir = Cls_Funz.m_getDirectoryApp("nrphdata") + m_NoteFileName;
			Cls_Funz.LogCat("Nuova nota."+m_NoteFileDir,true);
		}
		
		/**
		 * Appends one tap and always returns true. With bFromTap false the point is added without
		 * marking the note modified, so it does not by itself cause a save on the next note
		 * change.
		 */
		public boolean m_AddPoint(float p_X, float p_Y,int p_nColor, float p_nSpessore, boolean bFromTap)
		{
			
			if (bFromTap) bFlagNoteModified=true; // mi segno che sulla nota ci sono state delle modifiche 
			cls_FingerNoteTap oNewTap = new cls_FingerNoteTap(p_X,p_Y,p_nColor,p_nSpessore);
			m_Taps.add( oNewTap );
			return true;
		}
		
		/**
		 * Marks every live tap within RANGE_ERASER on both axes by moving it to NULLCOORD instead
		 * of removing it, so list positions stay the same and m_SaveNote still writes the erased
		 * taps. Example: erasing at (100, 50) hits taps with x from 94 to 106 and y from 44 to 56.
		 * Returns true only if at least one tap was hit.
		 */
		public boolean m_ErasePoint(float p_X, float p_Y)
		{
			
			// Cancello i punti della nota vicini al punto dato,
			// assegnando loro le coordinate -10 
			
			boolean bRes = false;
			boolean bFlagFind = false;
			
			try 
	    	{
				
				float minX = p_X - RANGE_ERASER;
				float maxX = p_X + RANGE_ERASER;
				float minY = p_Y - RANGE_ERASER;
				float maxY = p_Y + RANGE_ERASER;
			
				for(cls_FingerNoteTap oTap: this.m_Taps)
				{
					
					// Taps already at NULLCOORD are skipped, so they never count as hits again.
					if (oTap.m_X != Cls_GlobalProp.NULLCOORD) {
						if  ( (oTap.m_X>=minX && oTap.m_X<=maxX) && (oTap.m_Y>=minY && oTap.m_Y<=maxY))
						{
							
							bFlagFind = true;
							bFlagNoteModified = true;
							oTap.m_X = Cls_GlobalProp.NULLCOORD;
							oTap.m_Y = Cls_GlobalProp.NULLCOORD;
							
						}
					}
				}

				if (bFlagFind) bRes = true;
				
	    	}
	    	catch(Exception exc)
	    	{
	    		Cls_Funz.LogCat("m_ErasePoint() " + exc.getMessage(),true);
	    	}			
			return bRes;	
		}
		/**
		 * Empties the taps in memory only; the file keeps its old content until the next
		 * m_SaveNote. Does not set bFlagNoteModified.
		 */
		public boolean m_CleanNote()
		{
			boolean bRes=false;
			
			try 
	    	{
				this.m_Taps.clear();
				bRes=true;
	    	}
	    	catch(Exception exc)
	    	{
	    		Cls_Funz.LogCat("m_RemoveNote() " + exc.getMessage(),true);
	    		bRes=false;
	    	}		
			
			return bRes;
			
		}
		/**
		 * Deletes the note file, found from the data directory and m_NoteFileName rather than
		 * m_NoteFileDir, then clears the taps. The result of File.delete is not checked, so a
		 * missing file still gives true.
		 */
		public boolean m_RemoveNote()
		{
			
			boolean bRes=false;
			
			try 
	    	{
				
				// 1. rimuovo fisicamente l'elemento
				// ---------------------------------
				String sFileName = Cls_Funz.m_getDirectoryApp("nrphdata") + this.m_NoteFileName;
				File oF = new File(sFileName);
				oF.delete();
				
				// 2. svuoto i punti della nota
				// ----------------------------
				m_CleanNote();
				bRes=true;
				
				
	    	}
	    	catch(Exception exc)
	    	{
	    		Cls_Funz.LogCat("m_RemoveNote() " + exc.getMessage(),true);
	    		bRes=false;
	    	}
			
			return bRes;
			
		}
		/**
		 * Recreates the note file from scratch: it makes sure the data directory exists, deletes
		 * any old file, then writes an nrphdata root holding one fntbody. That body has three
		 * fntparam lines (BACKGROUND, COLOR, BRUSH) followed by one fntcoord line per tap. Each
		 * value is a "NAME;value" or "x;y;color;thickness" text passed through
		 * Cls_CryptoFunz.toHexString, which m_LoadFromFile reverses with getBytesfromHexString.
		 * Returns false if the directory step or the file writing throws, and does not touch
		 * bFlagNoteModified.
		 */
		public boolean m_SaveNote()
		{

			boolean bRes=false;
			try 
	    	{
				
				// deve scrivere di e catena in append alla stringa il contenuto della nota
			    // quasta è la tipica struttura di un file xml di nota
				
				// -------------------------------------------------------------

				// Verifica esistenza directory...
				
				String sDir0 = Cls_Funz.m_getDirectoryApp("nrphdata");
				Cls_Funz.LogCat("SAVE DIR>"+sDir0,true);
				Cls_Funz.LogCat("PREFISSO>"+this.m_sPrefixNote,true);
				try {

					File oF = new File(sDir0);
					// mkdirs does nothing when the directory already exists; the second call runs
					// only if the first left no directory.
					oF.mkdirs();
					Cls_Funz.LogCat("PROVA A CREARE..",true);
					if (!oF.exists())
					{
						Cls_Funz.LogCat("CREATA",true);
						oF.mkdirs();
					}
					
				} catch (Exception exD) 
				{
					exD.printStackTrace();
					Cls_Funz.LogCatEx(exD,"CreateDir_Err");
					return false;
				}
				
				// -- passata la verifica della directory ---
				// ------------------------------------------

				sDir0 = sDir0+this.m_NoteFileName;

				Cls_Funz.LogCat("NOME FILENAME>"+this.m_NoteFileName,true);
				Cls_Funz.LogCat("SAVE FILENAME>"+sDir0,true);
				File f = new File(sDir0);
				// The old file is removed before createNewFile, so the note is always written into
				// a new, empty file.
				if (f.exists()) {
					f.delete();
				}

				Cls_Funz.LogCat(sDir0,true);
				try 
				{
						
						// -----------------------------------------
						// salvo i dati della nota...
						// -----------------------------------------
						String sCoord;
						f.createNewFile();
						PrintStream ps;
						ps = new PrintStream(f);
						ps.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						ps.println("<nrphdata version=\""+Cls_GlobalProp.sVersione+"\">");
						sCoord = "    <fntbody>";
						ps.println(sCoord);

						// codifica parametri..
						// --------------------
						// -----------------------------------------
						// salvo i parametri della nota sfondo..
						// -----------------------------------------
						sCoord = "BACKGROUND";
						// The background is stored upper-cased, matching how m_LoadFromFile
						// upper-cases it on reading.
						sCoord = Cls_CryptoFunz.toHexString( (sCoord + ";" + m_sBackgroundCode.toUpperCase()).getBytes()      );
						sCoord = "        <fntparam>"+sCoord+"</fntparam>";
						ps.println(sCoord);
						Cls_Funz.LogCat("bck:"+m_sBackgroundCode.toUpperCase(),true);

						// -----------------------------------------
						// salvo i parametri della nota colore
						// -----------------------------------------
						sCoord = "COLOR";
						// The colour is stored as the text from m_DecodeColor and turned back into
						// an int by m_DecodeColorStr on load.
						sCoord = Cls_CryptoFunz.toHexString( (sCoord + ";" + Cls_GlobalProp.m_DecodeColor(m_nColorWork)).getBytes()      );
						sCoord = "        <fntparam>"+sCoord+"</fntparam>";
						ps.println(sCoord);
						
						// -----------------------------------------
						// salvo i parametri della nota brush
						// -----------------------------------------
						sCoord = "BRUSH";
						sCoord = Cls_CryptoFunz.toHexString( (sCoord + ";" + Cls_Funz.ToString(m_nBrushWork)).getBytes()      );
						sCoord = "        <fntparam>"+sCoord+"</fntparam>";
						ps.println(sCoord);
						
						
						// -----------------------------------------
						// salvo le coordinate del segmento della nota..
						// -----------------------------------------
						int iC=0;
						int nC=0;
						nC=m_Taps.size();
										
						// The size check guards the do-while, which would otherwise run once and
						// call get(0) on an empty list.
						if (m_Taps.size()>0) 
						{
							do
							{
								
								cls_FingerNoteTap oTap = this.m_Taps.get(iC);
								sCoord = Cls_Funz.ToString(oTap.m_X);
								sCoord+=";"+Cls_Funz.ToString(oTap.m_Y);
								sCoord+=";"+Cls_Funz.ToString(oTap.m_Color);
								// Four fields joined by semicolons; m_LoadFromFile rebuilds the
								// tap from exactly this order.
								sCoord = Cls_CryptoFunz.toHexString( (sCoord + ";" + Cls_Funz.ToString(oTap.m_Spessore)).getBytes()      );
								sCoord = "        <fntcoord>"+sCoord+"</fntcoord>";
								ps.println(sCoord);
								iC++;
								} while (iC<nC);
						}

						sCoord = "    </fntbody>";
						ps.println(sCoord);
						ps.println("</nrphdata>");
						ps.close();
					}
					catch (IOException ex) {
						ex.printStackTrace();
						Cls_Funz.LogCatEx(ex,"m_SaveData()");
						return false;
					}

				bRes=true;
				
			}
			catch(Exception exc)
			{
				Cls_Funz.LogCat("m_SaveNote() " + exc.getMessage(),true);
			}
			
			return bRes;
		}

		/**
		 * Reads taps and parameters from m_NoteFileDir on the first call; later calls return true
		 * at once. For notes listed by m_LoadAllNotes, that path was set by m_LoadFromFile with
		 * bFlagLogic true. The flag is set in finally, so after a failed read the file is not read
		 * again and the note keeps whatever taps were already added.
		 */
		public boolean m_LoadFromFileComplete() 
		{
			boolean bRes=true;
			try 
			{
				if (bFlagNoteLoadComplete) return bRes;
				File oF = new File(m_NoteFileDir);
				bRes = m_LoadFromFile(oF,false);
				
			} 
			catch (Exception exc) 
			{
				Cls_Funz.LogCat("m_LoadFromFileComplete() " +exc.getMessage(),true);
				bRes=false;
			}
			finally
			{
				bFlagNoteLoadComplete=true;
			}
			
			return bRes;
		}

		/**
		 * Returns the text before the first underscore, e.g. "0000" for a name starting "0000_"; a
		 * name without an underscore is returned whole.
		 */
		private String m_GetPrefix(String p_sFileName)
		{
			
			Cls_Funz.LogCat("prefix-creanomefile:"+p_sFileName,true);
			String sRes = "";
			String sCVSFields[] = p_sFileName.split("_");
			if (sCVSFields.length>=0)
			{
				sRes = sCVSFields[0];
			}
			Cls_Funz.LogCat("prefix:"+sRes,true);
			return sRes;
			
		}
		/**
		 * With bFlagLogic true it only points the note at the file (path, name, prefix) and reads
		 * nothing, which is how m_LoadAllNotes lists notes. With false it parses the XML, applies
		 * the parameters and appends taps to m_Taps without clearing it first.
		 */
		private boolean m_LoadFromFile(File sFileName, boolean bFlagLogic)
		{
			boolean bRes=false;
			
			try
	    	{
				
				boolean bError = false;
				
				Cls_Funz.LogCat("caricamento01.."+sFileName.getName(),true);
    			Cls_Funz.LogCat("1)>"+sFileName,true);
    			Cls_Funz.LogCat("2)>"+this.m_NoteFileName,true);
    			
    			// Replaces the random name the constructor made, so later saves go to the loaded
    			// file.
    			m_NoteFileDir = sFileName.getAbsolutePath();
    			m_NoteFileName = sFileName.getName();
				
    			Cls_Funz.LogCat("2b)>"+this.m_NoteFileName,true);
				
				this.m_sPrefixNote = this.m_GetPrefix(this.m_NoteFileName);
				
				// con bFlagLogic carico solo i dati del file, senza leggerne il contenuto
				if (bFlagLogic) {
					
					bRes = true;
					
				} else {
					
					
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						// DOCTYPE declarations are refused where the parser supports this feature.
						// If the feature is unsupported, that is ignored and parsing goes on.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (Exception exFeature) {
						// il parser non supporta questa opzione
					}
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					InputStream         input =
						      new FileInputStream(sFileName);
					Document doc;
					try {
						doc = builder.parse(input);
					} finally {
						input.close();
					}
					Element root = doc.getDocumentElement(); // ok prendo il nodo principale
					// With any other root element, no parameters or taps are read.
					if (root == null || !root.getTagName().equals("nrphdata") )
					{
						Cls_Funz.LogCat("Caricamento file, verifica fallita",true);
						bError = true;
					}
		
					if (!bError) {
						
						// -------------------------------------
						// LEGGE LA STRUTTURA DEL FILE
						// -------------------------------------
						Cls_Funz.LogCat("caricamento..",true);
						
						// Only direct children of the first fntbody are examined; other nodes,
						// such as whitespace text, match neither name and are skipped.
						NodeList itemList = doc.getElementsByTagName("fntbody");
						if ( itemList.getLength()>0 ) 
						{
							NodeList itemSubChild = itemList.item(0).getChildNodes();
							String sNodeValue;
							String sDecValue;
							float fX;
							float fY;
							float fBrush;
							int   nColor;
							for (int nSubC=0; nSubC<itemSubChild.getLength(); nSubC++)
							{
								Node oSubNode = itemSubChild.item(nSubC);
								
								if (oSubNode.getNodeName().equals("fntparam"))
								{
									
										try
										{
											    Cls_Funz.LogCat("loop...",true);
											    sNodeValue = oSubNode.getTextContent();
												// Each child is decoded inside its own try, so a bad
												// entry is logged and skipped without stopping the
												// rest.
												sDecValue = new String(Cls_CryptoFunz.getBytesfromHexString(sNodeValue));
												String sCVSFields[] = sDecValue.split(";");
												// Only two-field entries are applied, and an empty
												// value keeps the value the constructor set; unknown
												// names are ignored.
												if ( (sCVSFields.length==2) && (sCVSFields[0].equals("BACKGROUND")) ) {
													if (!sCVSFields[1].equals("")) {
														Cls_Funz.LogCat("Background:"+sCVSFields[1],true);
														m_sBackgroundCode = sCVSFields[1].toUpperCase();
													}
												}
												if ( (sCVSFields.length==2) && (sCVSFields[0].equals("COLOR")) ) {
													if (!sCVSFields[1].equals("")) {
														Cls_Funz.LogCat("Color:"+sCVSFields[1],true);
														// codifico il colore da stringa a int 
														m_nColorWork = Cls_GlobalProp.m_DecodeColorStr( sCVSFields[1].toUpperCase() );
														}
												}
	
												if ( (sCVSFields.length==2) && (sCVSFields[0].equals("BRUSH")) ) {
													if (!sCVSFields[1].equals("")) {
														Cls_Funz.LogCat("Brush:"+sCVSFields[1],true);
														m_nBrushWork = Cls_Funz.ParseString_toInt( sCVSFields[1].toUpperCase() );
														// A brush of 1 or less is replaced by the default
														// for new notes; for example, BRUSH;1 gives
														// config_BRUSH_NEWNOTE.
														if (m_nBrushWork<=1) m_nBrushWork = Cls_GlobalProp.config_BRUSH_NEWNOTE;
													}
												}
												
												
										} 
										catch (Exception exc) 
										{
											Cls_Funz.LogCat("m_readParams() " +exc.getMessage(),true);
										}
								
								}
								
								
								if (oSubNode.getNodeName().equals("fntcoord"))
								{
									
									try
									{
										    sNodeValue = oSubNode.getTextContent();
										    
											sDecValue = new String(Cls_CryptoFunz.getBytesfromHexString(sNodeValue));
											String sCVSFields[] = sDecValue.split(";");
											// A two-field x;y entry uses the two-argument tap
											// constructor, and a four-field entry also sets colour
											// and thickness. Entries with any other number of
											// fields are skipped.
											if (sCVSFields.length==2)
											{
												fX = Cls_Funz.ParseString_toFloat(sCVSFields[0]);
												fY = Cls_Funz.ParseString_toFloat(sCVSFields[1]);
												// ---new tap
												cls_FingerNoteTap oTap = new cls_FingerNoteTap(fX,fY);
												// ---add tap
												m_Taps.add(oTap);
												
											}
											
											if (sCVSFields.length==4)
											{
												fX = Cls_Funz.ParseString_toFloat(sCVSFields[0]);
												fY = Cls_Funz.ParseString_toFloat(sCVSFields[1]);
												nColor = Cls_Funz.ParseString_toInt(sCVSFields[2]);
												fBrush = Cls_Funz.ParseString_toFloat(sCVSFields[3]);
												// ---new tap
												cls_FingerNoteTap oTap = new cls_FingerNoteTap(fX,fY,nColor,fBrush);
												// ---add tap
												m_Taps.add(oTap);
												
											}
											
									} 
									catch (Exception exc) 
									{
										Cls_Funz.LogCat("m_readCoords() " +exc.getMessage(),true);
									}
							
								}
							}
						}
										
						} 					
						bRes = true;
					
					}
				
				
	    	}
	    	catch(Exception exc)
	    	{
	    		Cls_Funz.LogCat("m_AddNoteFromFile() exc " + exc.getMessage(),true);
	    		bRes=false;
	    	}		
			
			return bRes;
		}		
		
	}


	/**
	 * Orders files by name, the same as SortFileName; used by m_DeleteAllNotes.
	 */
	Comparator<? super File> filecomparator = new Comparator<File>(){
		@Override
		public int compare(File file1, File file2) {
			return String.valueOf(file1.getName()).compareTo(file2.getName());
		   }
		};	

	/**
	 * Appends a new empty note with prefix 0000 and returns its index, or -1 if creation throws.
	 * It neither changes the selection nor creates the file.
	 */
	private int m_AddNewNote()
	{
		// aggiungo una nota al rundo...
		int nRes = -1;

		try 
		{
			String sPrefix = "0000";
			inner_cls_FingerNote oNewNote = new inner_cls_FingerNote(sPrefix);
			Cls_Funz.LogCat("m_AddNewNote() step1", true);
			m_Items.add(oNewNote);
			Cls_Funz.LogCat("m_AddNewNote() step2", true);
			nRes = m_Items.size() - 1;
			
			Cls_Funz.LogCat("Return:"+Cls_Funz.ToString(nRes),true);
		} 
		catch (Exception exc) 
		{
			Cls_Funz.LogCat("m_AddNewNote() exc:" + exc.getMessage(), true);
		}

		return nRes;
	}

	/**
	 * Does nothing when no note is selected; an index past the end throws and is only logged.
	 */
	public void m_SaveCurrentIfModified()
	{
		try {
			
			if (m_SelectedIndexNote>=0)
			{
				
				inner_cls_FingerNote oNote = m_Items.get(m_SelectedIndexNote);
				// The flag is cleared only when m_SaveNote succeeds, so a failed save is tried again.
				if (oNote.bFlagNoteModified)
				{
					if (oNote.m_SaveNote())
						oNote.bFlagNoteModified = false;
				}
	
				
			}
		} 
		catch (Exception exp) 
		{
			Cls_Funz.LogCat("m_SaveCurrentIfModified() "+exp.getMessage(),true);
		}
	}
	
	/**
	 * Returns the note at nIndex and makes it the selected one. A negative or out-of-range index
	 * returns null and leaves the selection unchanged. Unlike m_GetNextNote, it does not save the
	 * note being left.
	 */
	public inner_cls_FingerNote m_GetIndexNote(int nIndex)
	{
		inner_cls_FingerNote oNote = null;
		
		if (nIndex>=0)
		{
			try 
		    {
		    		oNote = m_Items.get(nIndex);
	
		    		if (oNote!=null) {
						m_SelectedIndexNote = nIndex;
		    		}
		    		
			} 
			catch (Exception exc) 
			{
				Cls_Funz.LogCat("m_GetIndexNote() "+exc.getMessage(),true);
				oNote = null;
			}
			
		}
		
		return oNote;
	}		
	
	/**
	 * Returns the selected note without changing anything; null when nothing is selected or the
	 * index is out of range.
	 */
	public inner_cls_FingerNote m_GetSelectedNote()
	{

		inner_cls_FingerNote oNote = null;
		
		try 
	    {
	    	
			if (m_SelectedIndexNote>=0)
			{
				oNote = m_Items.get(m_SelectedIndexNote);
			}
	    	
		} 
		catch (Exception exc) 
		{
			Cls_Funz.LogCat("m_GetSelectedNote() "+exc.getMessage(),true);
			oNote = null;
		}
		
		return oNote;
	}
	
	/**
	 * Falls back to "COPYBOOK" when no note is selected.
	 */
	public String m_GetSelectedBackground()
	{
		
		String sRes = "COPYBOOK";
		try 
	    {
	    	
			inner_cls_FingerNote oNote = m_GetSelectedNote();
			if (oNote!=null)
			{
				sRes = oNote.m_sBackgroundCode;				
			}
	
		} 
		catch (Exception exc) 
		{
			Cls_Funz.LogCat("m_GetSelectedBackground() "+exc.getMessage(),true);
		}
		
		return sRes;

	}
	
	/**
	 * Saves the current note, then moves forward one note, creating one at the end when needed.
	 * Example: with 3 notes and index 2 selected, if note 2 has taps a fourth note is appended and
	 * index 3 is selected; if note 2 has none, note 2 is returned again, so empty notes do not
	 * pile up. With an empty list, a note is added first and index 0 is selected.
	 */
	public inner_cls_FingerNote m_GetNextNote()
	{
		inner_cls_FingerNote oNote = null;
		
		try 
	    {
			m_SaveCurrentIfModified();
			
			Cls_Funz.LogCat("m_GetNextNote()",true);
			
			if (m_Items.size()==0)
			{
				m_AddNewNote();				
			}
			
			// attenzione perché quando mi sposto sull'ultimo elemento non posso aggiugnere altri elementi..
			
			int nNext = m_SelectedIndexNote + 1;
			
			// True when the selected note is the last one.
			if ( (nNext)>(m_Items.size()-1))
			{
				// non c'è altro riferimento...
				
				// se l'ultima nota è vuota non ne aggiungo una nuova
				if ((m_SelectedIndexNote==m_Items.size()-1) && (m_Items.get(m_SelectedIndexNote).m_Taps.size()==0)) 
				{
					Cls_Funz.LogCat("No... non aggiungo nulla...",true);
					oNote = m_Items.get(m_SelectedIndexNote);
				}
				else
				{
					// ++ AGGIUNGO UNA NUOVA NOTA ++
					int nNextIndex = m_AddNewNote();
					oNote = m_Items.get(nNextIndex);
					m_SelectedIndexNote = nNext;
					
					Cls_Funz.LogCat("Nuova nota aggiunta 02",true);					
				}
				

			}
			else
			{
				Cls_Funz.LogCat("getNext0001",true);
				m_SelectedIndexNote = nNext;
				Cls_Funz.LogCat("getNext0002",true);
				Cls_Funz.LogCat("next index:"+Cls_Funz.ToString(m_SelectedIndexNote),true);
				oNote = m_Items.get(m_SelectedIndexNote);
			}
	    	
		} 
		catch (Exception exc) 
		{
			Cls_Funz.LogCat("m_GetNextNote() "+exc.getMessage(),true);
		}
		
		return oNote;
	}
	
	/**
	 * Saves the current note, then steps back one; for example, from index 2 it selects 1. Returns
	 * null only when the list is empty.
	 */
	public inner_cls_FingerNote m_GetPrevNote()
	{
		
		inner_cls_FingerNote oNote = null;
		
		try 
	    {
			m_SaveCurrentIfModified();
			
			Cls_Funz.LogCat("m_GetPrevtNote()",true);
			if (m_Items.size()>0)
			{
				// At the first note, or with none selected yet, the first note is selected and returned.
				if (m_SelectedIndexNote<=0)
				{
					m_SelectedIndexNote=0;
					oNote = m_Items.get(0);
				}
				else
				{
					m_SelectedIndexNote--;
					oNote = m_Items.get(m_SelectedIndexNote);
					
				}
			}
	    	
		} 
		catch (Exception exc) 
		{
			Cls_Funz.LogCat("m_GetPrevNote() "+exc.getMessage(),true);
		}
		
		return oNote;		
	}
	
	/**
	 * A file counts as a note only if its name contains an underscore and ".xml" anywhere and it
	 * is an existing regular file.
	 */
	private boolean m_CheckNoteFilename(File p_oFile)
	{
		
		boolean bResult = true;
		boolean bErrs = false;
		String sFilename = p_oFile.getAbsolutePath();
		Cls_Funz.LogCat("check:"+sFilename,true);
		
	    if(!p_oFile.getName().contains("_")) bErrs = true;
	    if(!p_oFile.getName().contains(".xml")) bErrs = true;
	    
	    try
	    {
		        File oF = new File(sFilename);
		        if (!oF.isFile()) bErrs = true;
		} 
	    catch (Exception e) 
	    {
	    		bErrs = true;
    	}
	    
	    if (bErrs) bResult = false;
	    
		return bResult;
		
	}

	
    /**
     * Name-order comparator used by m_LoadAllNotes. Names of notes made here start with 0000_ and
     * a YYYYMMDDHHMMSS stamp, so for those files name order follows creation time to the second.
     */
    public class SortFileName implements Comparator<File>
    {
        @Override
        public int compare(File f1, File f2) {
            return f1.getName().compareTo(f2.getName());
        }
    }	
	
	/**
	 * Adds a note for every note file in the data directory, in name order, reading only the
	 * names; contents wait for m_LoadFromFileComplete. Existing entries in m_Items are kept and
	 * the selection is not changed. Returns true even when the directory check fails and nothing
	 * is read; false only if an exception escapes.
	 */
	public boolean m_LoadAllNotes()
	{
		inner_cls_FingerNote oNote;
		
		try 
	    {

			String sDir = Cls_Funz.m_getDirectoryApp("nrphdata");
			Cls_Funz.LogCat("dir:"+sDir,true);
			
			
			if (Cls_Funz.m_checkDirectoryApp("nrphdata")==true)
			{
				
				Cls_Funz.LogCat("ok caricamento..",true);
				
				File f = new File(sDir);
				File[] fileList = f.listFiles();
				File obFile;
				if (fileList != null)
				{
					
					List<File> directoryListing = new ArrayList<File>();

					directoryListing.addAll(Arrays.asList(fileList));
					
					Collections.sort( directoryListing, new SortFileName());
					
					
					int nSize = directoryListing.toArray().length;
					
					if (nSize>0)
					{
						for (int j=0;j<nSize;j++)
						{
							                           
							obFile = (File) directoryListing.toArray()[j];
							
							if (m_CheckNoteFilename(obFile))
							{
								// The "0000" prefix only builds a temporary file name, which
								// m_LoadFromFile replaces with the real one. Background, colour
								// and brush stay at the config values until the full load.
								oNote = new cls_FingerNotes.inner_cls_FingerNote("0000");
							
								if (oNote.m_LoadFromFile(obFile,true)) m_Items.add(oNote);
							}
						
						}				
					}
						
				}
			
	    	}
			
    	} catch(Exception exc) {
    		Cls_Funz.LogCat("m_LoadAllNotes() " + exc.getMessage(),true);
    		return false;
    	}
		
		return true;
	}
	

	/**
	 * Deletes the selected note's file and list entry. When it is the only note, it is instead
	 * emptied and saved, and false is returned so callers know the note remains. Otherwise the
	 * selection keeps its index, which now holds the following note, or steps back one when the
	 * last note was removed: with 3 notes and index 2 selected, the list shrinks to 2 and index 1
	 * is selected. Without a valid selection the exception is logged and false is returned.
	 */
	public boolean m_DeleteCurrentNote()
	{
		
		// se c'è una sola elemento nella lista non rimuovo, ma procedo ad una reset dei taps..
		boolean bRes=true;
		
		try 
	    {
			
			// 01 -rimuvo l'elemento corrente
			// ----------------------
			
			if (m_Items.size()==1)
			{
				// se c'è un solo elemento devo solo esegure una cancellazione..
				m_Items.get(m_SelectedIndexNote).m_CleanNote();
				m_Items.get(m_SelectedIndexNote).m_SaveNote();
				
				bRes=false;
			}
			else
			{
				inner_cls_FingerNote oNote = m_Items.get(m_SelectedIndexNote);
				oNote.m_RemoveNote();
				m_Items.remove(m_SelectedIndexNote);
				
				if (m_SelectedIndexNote==m_Items.size()) m_SelectedIndexNote--;
				bRes=true;
				
			}

	    	
		} 
		catch (Exception exc) 
		{
			Cls_Funz.LogCat("m_DeleteCurrentNote() "+exc.getMessage(),true);
			bRes=false;
		}
		
		return bRes;
		
	}

	
	/**
	 * Deletes every note file in the data directory. Returns true even when the directory check
	 * fails.
	 */
	public boolean m_DeleteAllNotes()
	{
		try 
	    {

			String sDir = Cls_Funz.m_getDirectoryApp("nrphdata");
			Cls_Funz.LogCat("dir delete:"+sDir,true);
						
			if (Cls_Funz.m_checkDirectoryApp("nrphdata")==true)
			{
				
				Cls_Funz.LogCat("delete all",true);
				
				File f = new File(sDir);
				File[] fileList = f.listFiles();
				
				if (fileList != null)
				{
	
					Cls_Funz.LogCat("delete..",true);
					Arrays.sort(fileList, filecomparator);
					
					// Only note files are deleted. m_Items and m_SelectedIndexNote are left unchanged.
					for (File file : fileList)
					{
						if (m_CheckNoteFilename(file)) file.delete();
					}	
				}
			
				
	    	}
			
    	} catch(Exception exc) {
    		Cls_Funz.LogCat("m_LoadAllNotes() " + exc.getMessage(),true);
    		return false;
    	}
		
		return true;
	}	
	
	/**
	 * Starts with an empty list and no selection, and stores the activity reference; nothing is
	 * read until m_LoadAllNotes.
	 */
	public cls_FingerNotes(Activity p_oActivityContext)
	{
		
		m_SelectedIndexNote = -1;
		m_Items.clear();
		m_refActivity = p_oActivityContext;
		
	}
	
}
