/*
 * Opens the finger-drawn note of one list item, lets the user draw on it, and then saves or
 * discards it. onCreate reads the ITEM_ID extra and finds the item in Frm_Main.m_MainDoc. It
 * builds a cls_FingerNote with the item's coding key, loads it from the item's note file, and
 * hands it to a cls_DrawViewFinger placed in the bg layout. The toolbar handlers all work on that
 * one shared note: save writes it and closes, cancel asks first only when bFlagNoteModified is
 * set, clear empties m_Taps, and the pencil button toggles the global tool between 1 and 2.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;

public class Frm_DrawNote extends Activity {
	
    /**
     * Container from the layout that receives the drawing view built in onCreate.
     */
    LinearLayout MainLayout;
    
    cls_DrawViewFinger m_drawView;
    /**
     * Shared by the drawing view and by the save, clear and exit handlers; assigned once in
     * onCreate.
     */
    cls_FingerNote m_oNote=null;
    
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        
	    // Window setup comes before setContentView, because Android requires requestWindowFeature
	    // to be called before any content is set.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
	    setContentView(R.layout.frm_drawnote_layout);
	    
	    // Each opening starts with tool 1, shown as the white pen, whatever value an earlier
	    // drawing left in the global.
	    Cls_GlobalProp.m_Prop_ToolSelected=1;
		ImageButton btSave = (ImageButton)findViewById(R.id.frmDraw_btSave);
		btSave.setOnClickListener(new OnClickListener(){
			public void onClick (View button){
				m_StartSave();
			}
		});


		ImageButton  btCancel = (ImageButton )findViewById(R.id.frmDraw_btCancel);
		btCancel.setOnClickListener(new OnClickListener(){
			public void onClick (View button){
				m_ExitDraw();
			}
		});

		ImageButton  btClear = (ImageButton )findViewById(R.id.frmDraw_btClearAll);
		btClear.setOnClickListener(new OnClickListener(){
			public void onClick (View button){
				m_RequestClearNote();
			}
		});
		
		ImageButton  btPencil = (ImageButton )findViewById(R.id.frmDraw_btPencil);
		btPencil.setOnClickListener(new OnClickListener(){
			public void onClick (View button){
				m_SwitchPencil();
			}
		});
		
	    // ITEM_ID arrives as a string extra; a missing or non-numeric value makes parseInt throw
	    // and onCreate fail.
	    int nItemId = Integer.parseInt(getIntent().getStringExtra("ITEM_ID"));
	    
	    Cls_MainData.HPItem oP = Frm_Main.m_MainDoc.m_GetItem(nItemId);
	    
	    String  sFilename = oP.m_CreaNomeNota();
	    
	    Cls_Funz.LogCat("nomenota:"+sFilename, true);
	    
	    // The directory is joined to the file name by plain concatenation, so it must already end
	    // with a path separator.
	    String sPath = oP.m_CheckNoteDirectory();
	   
	    m_oNote = new cls_FingerNote("0000");
	    
	   // coding key is the second field of the item's UUID coding
	   String sUUIDCodifica = oP.m_sUUIDCoding.split(";")[1];
	   
	   // The key is set before m_LoadFromFile below, so it is in place whenever the load reads it.
	   m_oNote.m_sHexStringCoding = sUUIDCodifica;
	   
	  if(m_oNote!=null){
	    
		// Load data  
       File oF = new File(sPath.concat(sFilename));
       
       m_oNote.m_LoadFromFile(oF,false);
       
       
       
       MainLayout = (LinearLayout)findViewById(R.id.bg);
       
       m_drawView = new cls_DrawViewFinger(this);
       
       m_drawView.m_SetNote(m_oNote);
       
       MainLayout.addView(m_drawView);
		
	   // Loading completed - now we are setting color & brush style  
	       m_drawView.m_setPaintStyle(m_oNote.m_nColorWork,m_oNote.m_nBrushWork);
	  
	       m_drawView.requestFocus();

 	  }
	   
	}//END onCreate
	
	/**
	 * Returns true only when m_SaveNote completes and finish is called; on an exception the error
	 * is logged, the activity stays open and false is returned.
	 */
	private boolean m_StartSave(){
		boolean bRes=false;
		
		try{
		
			m_oNote.m_SaveNote();
		
          finish();
  		 
          bRes=true;
	      
        } catch (Exception exc){Cls_Funz.LogCat("m_StartSave() "+exc.getMessage(), true);}  		 	
		
		return bRes;
	}
	
	// update with tool selected
	private void m_RefreshView(){
		// Only values 1 and 2 change the icon (1 white pen, 2 red pen); any other value leaves it
		// as it is.
		if(Cls_GlobalProp.m_Prop_ToolSelected==1)
	       ((ImageButton)findViewById(R.id.frmDraw_btPencil)).setImageResource(R.drawable.pen_white);
		else
		if(Cls_GlobalProp.m_Prop_ToolSelected==2)
		((ImageButton)findViewById(R.id.frmDraw_btPencil)).setImageResource(R.drawable.pen_red);
	}
	
	private void m_SwitchPencil(){
		
		// Toggles 1 to 2 and 2 to 1; any other value is kept, and the icon is refreshed either
		// way.
		if(Cls_GlobalProp.m_Prop_ToolSelected==1)
			Cls_GlobalProp.m_Prop_ToolSelected=2;
		else
		   if(Cls_GlobalProp.m_Prop_ToolSelected==2)
				Cls_GlobalProp.m_Prop_ToolSelected=1;
			
		m_RefreshView();
	}
	
	  /**
	   * Only Yes closes the activity, without saving; No just dismisses the dialog.
	   */
	  DialogInterface.OnClickListener dialogClickListenerExit = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	Frm_DrawNote.this.finish();
		            break;
		        }
		    }
	 };
		
	 private void m_ExitDraw(){
		 // Closes straight away when the note is unchanged; otherwise it asks first, so edits are
		 // not lost by one tap.
		 if(m_oNote.bFlagNoteModified)
		 {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setMessage("Note has been modified. Are you sure you want to discard all changes?").setPositiveButton("Yes", dialogClickListenerExit).setNegativeButton("No", dialogClickListenerExit).show();
		 }
		 else
			 finish();
		 
	 }
	
		  DialogInterface.OnClickListener dialogClickListenerClear = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			        	
			        	Frm_DrawNote.this.m_ClearCurrentNote();
			        	
			            break;
			        case DialogInterface.BUTTON_NEGATIVE:
			            //No button clicked
			            break;
			        }
			    }
		 };	
	 
	 private void m_RequestClearNote(){
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage("Are you sure you want to clear ?").setPositiveButton("Yes", dialogClickListenerClear).setNegativeButton("No", dialogClickListenerClear).show();
		 
	 }
	 
	 /**
	  * Empties the taps and marks the note modified, so a later cancel asks for confirmation;
	  * nothing is written until Save.
	  */
	 private void m_ClearCurrentNote(){
		 
		 try{
		  m_oNote.m_Taps.clear();
	      m_oNote.bFlagNoteModified=true;
		  m_RefreshView();
		 } catch (Exception exc){Cls_Funz.LogCat("m_ClearNote() "+exc.getMessage(), true);}
	 }
	
}
