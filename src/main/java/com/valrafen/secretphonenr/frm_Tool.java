/*
 * Lets the user change drawing settings through four spinners: tool, pen color, brush size and
 * background, each filled from a string array resource. On creation, each spinner is preselected
 * from the matching static field of Cls_GlobalProp. A later choice maps the item's text to a
 * value, writes that value back to the field and closes the activity through m_ProcessFinish. The
 * new settings travel only through those shared static fields, since the result intent carries
 * nothing but an OK marker. A per-spinner flag ignores the first selection callback, so the screen
 * does not close as soon as it opens.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class frm_Tool extends Activity 
{
	/**
	 * There is one flag per spinner. Each starts false and is set by that spinner's first
	 * onItemSelected call, which is otherwise ignored.
	 */
	boolean		bFlagSelectedTool = false;
	boolean 	bFlagSelectedColor = false;
	boolean 	bFlagSelectedBrush = false;
	boolean		bFlagSelectedBackGround = false;

	
/** Called when the activity is first created. */ 
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {    	
    	//Visibilità
        super.onCreate(savedInstanceState); //Chiamo il padre
        //RIMUOVO LA STATUS BAR
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 

        // This must come before setContentView on the next line, or Android refuses the feature
        // request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setContentView(R.layout.frm_tool_layout);
        
        //TOOL SELECTION
        ArrayAdapter<CharSequence> adapterTool = ArrayAdapter.createFromResource(
                this, R.array.Tool, android.R.layout.simple_spinner_item);
        adapterTool.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Spinner ToolSpinner = (Spinner) findViewById(R.id.spinnerTool);
        ToolSpinner.setAdapter(adapterTool);
        // Only tool values 1 and 2 map to a position. Any other value leaves the spinner on its
        // default first item.
        if (Cls_GlobalProp.m_Prop_ToolSelected == 1){
        	ToolSpinner.setSelection(0);
        }
        else if (Cls_GlobalProp.m_Prop_ToolSelected == 2){
        	ToolSpinner.setSelection(1);
        }
        // The listener is attached after setSelection, but Spinner still delivers one
        // onItemSelected for the initial item once laid out. The flag check below absorbs that
        // call.
        ToolSpinner.setOnItemSelectedListener(
        		new AdapterView.OnItemSelectedListener() {
        			public void onItemSelected(AdapterView<?> parent, View view,
        					int pos, long id) {
        				//Al primo giro non fa nulla... poi può eseguire l'operazione ad ogni step
        				    if (bFlagSelectedTool == false) {
        				        bFlagSelectedTool = true;
        				        return;
        				    }
        				        
        				    String sSelected = (String) parent.getItemAtPosition(pos);
        				    int nNewTool = -1;
        		        	// Item text is matched in upper case, so a resource entry "Pencil"
        		        	// still yields tool 1. Text that matches nothing keeps nNewTool at -1,
        		        	// and the screen stays open.
        		        	if (sSelected.toUpperCase().equals("PENCIL")){
        		        		// Unlike the other spinners, the tool field is written inside each
        		        		// branch rather than after the -1 check. The effect is the same,
        		        		// because an unmatched item writes nothing.
        		        		Cls_GlobalProp.m_Prop_ToolSelected = 1;
        		        		nNewTool = 1;
        		        	}
        		        	else if (sSelected.toUpperCase().equals("ERASER")){
        		        		Cls_GlobalProp.m_Prop_ToolSelected = 2;
        		        		nNewTool = 2;
        		        	}
        		        	
        		        	if (nNewTool != -1){
        		        		m_ProcessFinish();
        		        	}
        		        	
        			}

        			public void onNothingSelected(AdapterView<?> parent) {
        			}
        		});

        //PEN COLOR
        ArrayAdapter<CharSequence> adapterPenColor = ArrayAdapter.createFromResource(
                this, R.array.PenColor, android.R.layout.simple_spinner_item);
        adapterPenColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Spinner PenColorSpinner = (Spinner) findViewById(R.id.spinnerPenColor);
        PenColorSpinner.setAdapter(adapterPenColor);
        
        // Colors are compared as ARGB ints, so a stored color other than these four leaves the
        // spinner on position 0, which shows black.
        if (Cls_GlobalProp.m_Prop_IndexPrefsColor == Color.BLACK){
        	PenColorSpinner.setSelection(0);
        }
        else if (Cls_GlobalProp.m_Prop_IndexPrefsColor == Color.BLUE){
        	PenColorSpinner.setSelection(1);
        }
        else if (Cls_GlobalProp.m_Prop_IndexPrefsColor == Color.RED){
        	PenColorSpinner.setSelection(2);
        }
        else if (Cls_GlobalProp.m_Prop_IndexPrefsColor == Color.GREEN){
        	PenColorSpinner.setSelection(3);
        }

        PenColorSpinner.setOnItemSelectedListener(
        		new AdapterView.OnItemSelectedListener() {
        			public void onItemSelected(AdapterView<?> parent, View view,
        					int pos, long id) {
        				//Al primo giro non fa nulla... poi può eseguire l'operazione ad ogni step
        				    if (bFlagSelectedColor == false) {
        				        bFlagSelectedColor = true;
        				        return;
        				    }
        				        
        				    String sSelected = (String) parent.getItemAtPosition(pos);
        				    int nNewColor = -1;
        		        	// For example, picking "Red" upper-cases to RED, sets Color.RED,
        		        	// stores it in m_Prop_IndexPrefsColor and finishes.
        		        	if (sSelected.toUpperCase().equals("BLACK")){
        		        		nNewColor = Color.BLACK;
        		        	}
        		        	else if (sSelected.toUpperCase().equals("BLUE")){
        		        		nNewColor = Color.BLUE;
        		        	}
        		        	else if (sSelected.toUpperCase().equals("GREEN")){
        		        		nNewColor = Color.GREEN;
        		        	}
        		        	else if (sSelected.toUpperCase().equals("RED")){
        		        		nNewColor = Color.RED;
        		        	}
        		        	//Chiudo la activity con ok
        		        	if (nNewColor != -1){
        		        		//Scrivo la nuova proprietà
        		        		Cls_GlobalProp.m_Prop_IndexPrefsColor = nNewColor;
        		        		m_ProcessFinish();
        		        	}
        		        	
        			}

        			public void onNothingSelected(AdapterView<?> parent) {
        			}
        		});
        
        //BRUSH
        ArrayAdapter<CharSequence> adapterBrush = ArrayAdapter.createFromResource(
                this, R.array.Brush, android.R.layout.simple_spinner_item);
        adapterBrush.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Spinner BrushSpinner = (Spinner) findViewById(R.id.spinnerBrush);
        BrushSpinner.setAdapter(adapterBrush);
        
        // Brush widths 2, 3, 4, 6 and 8 map to positions 0 to 4 in that order. For example, a
        // stored 6 selects position 3, and a stored 5 leaves position 0.
        if (Cls_GlobalProp.m_Prop_IndexPrefsBrush == 2){
        	BrushSpinner.setSelection(0);
        }
        else if (Cls_GlobalProp.m_Prop_IndexPrefsBrush == 3){
        	BrushSpinner.setSelection(1);
        }
        else if (Cls_GlobalProp.m_Prop_IndexPrefsBrush == 4){
        	BrushSpinner.setSelection(2);
        }
        else if (Cls_GlobalProp.m_Prop_IndexPrefsBrush == 6){
        	BrushSpinner.setSelection(3);
        }
        else if (Cls_GlobalProp.m_Prop_IndexPrefsBrush == 8){
        	BrushSpinner.setSelection(4);
        }
        
        BrushSpinner.setOnItemSelectedListener(
        		new AdapterView.OnItemSelectedListener() {
        			public void onItemSelected(AdapterView<?> parent, View view,
        					int pos, long id) {
        				//Al primo giro non fa nulla... poi può eseguire l'operazione ad ogni step
        				    if (bFlagSelectedBrush == false) {
        				        bFlagSelectedBrush = true;
        				        return;
        				    }
        				        
        				    String sSelected = (String) parent.getItemAtPosition(pos);
        				    int nNewBrush = -1;
        		        	// These are separate ifs rather than else-if. Since the text can equal
        		        	// only one of the digits, at most one assignment happens. Upper-casing
        		        	// has no effect on digits.
        		        	if (sSelected.toUpperCase().equals("2")){
        		        		nNewBrush = 2;
        		        	}
        		        	if (sSelected.toUpperCase().equals("3")){
        		        		nNewBrush = 3;
        		        	}
        		        	if (sSelected.toUpperCase().equals("4")){
        		        		nNewBrush = 4;
        		        	}
        		        	if (sSelected.toUpperCase().equals("6")){
        		        		nNewBrush = 6;
        		        	}
        		        	if (sSelected.toUpperCase().equals("8")){
        		        		nNewBrush = 8;
        		        	}
        		        	
        		        	//Chiudo la activity con ok
        		        	//Scrivo la nuova proprietà
        		        	if (nNewBrush != -1){
	        		        	// The brush field changes only when the item text is one of the
	        		        	// five listed widths.
	        		        	Cls_GlobalProp.m_Prop_IndexPrefsBrush = nNewBrush;
	        		        	m_ProcessFinish();
        		        	}
        			}

        			public void onNothingSelected(AdapterView<?> parent) {
        			}
        		});
        
        
        ////BACKGROUND
        ArrayAdapter<CharSequence> adapterBackground = ArrayAdapter.createFromResource(
                this, R.array.Background, android.R.layout.simple_spinner_item);
        adapterBackground.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Spinner BackgroundSpinner = (Spinner) findViewById(R.id.spinnerBackground);
        BackgroundSpinner.setAdapter(adapterBackground);
        
        //Selezione del current background
        if (Cls_GlobalProp.m_Prop_CurrentBackground.toUpperCase().equals("COPYBOOK")){
        	BackgroundSpinner.setSelection(0);
        }
        else if (Cls_GlobalProp.m_Prop_CurrentBackground.toUpperCase().equals("POST-IT")){
        	BackgroundSpinner.setSelection(1);
        }
        else if (Cls_GlobalProp.m_Prop_CurrentBackground.toUpperCase().equals("DARK")){
        	BackgroundSpinner.setSelection(2);
        }
        else if (Cls_GlobalProp.m_Prop_CurrentBackground.toUpperCase().equals("CAMERA")){
        	BackgroundSpinner.setSelection(3);
        }

        BackgroundSpinner.setOnItemSelectedListener(
        		new AdapterView.OnItemSelectedListener() {
        			public void onItemSelected(AdapterView<?> parent, View view,
        					int pos, long id) {
        				//Al primo giro non fa nulla... poi può eseguire l'operazione ad ogni step
        				    if (bFlagSelectedBackGround == false) {
        				        bFlagSelectedBackGround = true;
        				        return;
        				    }
        				        
        				    String sSelected = (String) parent.getItemAtPosition(pos);
        				    // The empty string marks "no match", so the check below skips the
        				    // write and the screen stays open for unknown items.
        				    String sSelectedBK = "";
        		        	if (sSelected.toUpperCase().equals("COPYBOOK")){
        		        		sSelectedBK = "COPYBOOK";
        		        	}
        		        	else if (sSelected.toUpperCase().equals("POST-IT")){
        		        		sSelectedBK = "POST-IT";
        		        	}
        		        	else if (sSelected.toUpperCase().equals("DARK")){
        		        		sSelectedBK = "DARK";
        		        	}
        		        	else if (sSelected.toUpperCase().equals("CAMERA")){
        		        		sSelectedBK = "CAMERA";
        		        	}
        		        	
        		        	//Scrivo la nuova proprietà
        		        	if (!sSelectedBK.equals("")){
        		        		// The canonical upper-case name is stored, not the raw item text.
        		        		// This keeps the next preselection comparison consistent.
        		        		Cls_GlobalProp.m_Prop_CurrentBackground = sSelectedBK;
        		        		m_ProcessFinish();
        		        	}
        			}

        			public void onNothingSelected(AdapterView<?> parent) {
        			}
        		});
    }
    
    /**
     * This is the single exit path for every listener, reached only after a global field has been
     * updated. It sets RESULT_OK with a TOOLPROC extra of "OK" before finishing, so the calling
     * activity sees a successful result.
     */
    private void m_ProcessFinish()
    {
    			//Chiudo la activity
    			Intent intent = new Intent();
    			intent.putExtra("TOOLPROC", "OK");
    			setResult(Activity.RESULT_OK, intent);
    			finish();
    }

}
