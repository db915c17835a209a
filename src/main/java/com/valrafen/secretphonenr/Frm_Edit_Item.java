/*
 * Adds, updates or deletes one entry of Frm_Main.m_MainDoc, as chosen by the MODALITA extra: 1
 * adds, 2 updates and 3 deletes. Any other value, including a missing or unparseable one, leaves
 * the activity without a content view. onCreate wires two spinners whose listeners turn the
 * selected labels into a type code and a privacy code. It fills the fields from the existing item
 * in modes 2 and 3 and attaches autocomplete suggestions in modes 1 and 2. The confirm button runs
 * m_ProcessConferma, which fills a blank description, calls the matching add, edit or delete, sets
 * m_flagLoadRequested and finishes. The account list button starts Frm_ListAccount, whose DESCR
 * and TELEF results are copied into the description and phone fields.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

public class Frm_Edit_Item extends Activity {
	/**
	 * Mode read from the MODALITA extra; stays -1 when the extra is missing or not a number.
	 */
	private int m_nModalita = -1;
	/**
	 * Target item for modes 2 and 3 only; stays -1 when adding.
	 */
	private int m_nItemId = -1;

	String[] m_PrivacyItems = { "Open", "Protected", "Secret" };
	/**
	 * These labels are passed to m_RefreshNoteTypeControl, so they must match its literals
	 * exactly, including case.
	 */
	String[] m_TypeNoteArray = { "Password", "Phone" };

	/**
	 * Privacy code 1 to 3 sent to the document; holds 2 until the privacy spinner listener sets
	 * it.
	 */
	int m_SpinnerPrivacyChoiceCode = 2;
	String m_SpinnerPrivacyChoiceDescr = "";

	/**
	 * Type code sent to the document; holds TYPEACCOUNT until the type spinner listener sets it.
	 */
	int m_SpinnerTypeNoteChoiceCode = Cls_MainData.TYPEACCOUNT;
	String m_SpinnerTypeNoteChoiceDescr = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The empty catch keeps -1, so the mode test below skips all setup.
			m_nModalita = Integer.parseInt(getIntent().getStringExtra("MODALITA"));
		} catch (Exception ex) {
		}

		if (m_nModalita == 1|| m_nModalita == 2|| m_nModalita == 3) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.frm_edit_item_layout);

			// Create an ArrayAdapter using the String array and a default
			// spinner layout
			ArrayAdapter<CharSequence> adapterNoteType = ArrayAdapter.createFromResource(this, R.array.noteType,
					android.R.layout.simple_spinner_item);

			// Specify the layout to use when the list of choices appears
			adapterNoteType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Apply the adapter to your spinner
			
			
		  final	Spinner TypeSpinner = (Spinner) findViewById(R.id.spinnerTypeNote);
			TypeSpinner.setAdapter(adapterNoteType);

			TypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					m_SpinnerTypeNoteChoiceDescr = (String) parent.getItemAtPosition(pos);

					// PASSWORD maps to TYPEACCOUNT and PHONE to TYPECONTACT; any other label keeps
					// TYPECONTACT. The match ignores case here, unlike m_RefreshNoteTypeControl.
					m_SpinnerTypeNoteChoiceCode = Cls_MainData.TYPECONTACT;

					if (m_SpinnerTypeNoteChoiceDescr.toUpperCase().equals("PASSWORD"))
						m_SpinnerTypeNoteChoiceCode = Cls_MainData.TYPEACCOUNT;

					if (m_SpinnerTypeNoteChoiceDescr.toUpperCase().equals("PHONE"))
						m_SpinnerTypeNoteChoiceCode = Cls_MainData.TYPECONTACT;

					// Shows the account and password rows or the phone row, to match the chosen
					// label.
					m_RefreshNoteTypeControl(m_SpinnerTypeNoteChoiceDescr);
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Do nothing.
				}
			});

			// Create an ArrayAdapter using the String array and a default
			// spinner layout
			ArrayAdapter<CharSequence> adapterPrivacySpin = ArrayAdapter.createFromResource(this,
					R.array.privacylevel, android.R.layout.simple_spinner_item);

			// Specify the layout to use when the list of choices appears
			adapterPrivacySpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Apply the adapter to your spinner
			final Spinner privacySpinner = (Spinner) findViewById(R.id.spinnerPrivacy);
			privacySpinner.setAdapter(adapterPrivacySpin);

			privacySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					m_SpinnerPrivacyChoiceDescr = (String) parent.getItemAtPosition(pos);

					// Labels are compared ignoring case: OPEN gives 1, PROTECTED 2 and CRITICAL 3,
					// while any other label keeps 2; for example "open" gives 1 and an unlisted
					// label gives 2.
					m_SpinnerPrivacyChoiceCode = 2;

					if (m_SpinnerPrivacyChoiceDescr.toUpperCase().equals("OPEN"))
						m_SpinnerPrivacyChoiceCode = 1;
					if (m_SpinnerPrivacyChoiceDescr.toUpperCase().equals("PROTECTED"))
						m_SpinnerPrivacyChoiceCode = 2;
					if (m_SpinnerPrivacyChoiceDescr.toUpperCase().equals("CRITICAL"))
						m_SpinnerPrivacyChoiceCode = 3;
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Do nothing.
				}
			});

			if (m_nModalita == 1) {
				((TextView) findViewById(R.id.lblTitleDescr)).setText(getResources().getString(R.string.txtAddNewItem)
						+ "   ");
				((TextView) findViewById(R.id.lblTitleDescr)).setTextColor(Color.parseColor("#b5b6e4"));

				((Button) findViewById(R.id.btConfermaEditPwd)).setText("Add");

				// With the password entered correctly, a new item starts at spinner position 1;
				// otherwise position 0 is forced and the spinner is locked, so the privacy cannot
				// be changed.
				if (Frm_Main.m_MainDoc.PWD_INPUT_CORRECTLY)
					privacySpinner.setSelection(1);
				else {
					privacySpinner.setSelection(0);
					privacySpinner.setEnabled(false);
				}
			}

			if (m_nModalita == 2) {
				((TextView) findViewById(R.id.lblTitleDescr))
						.setText(getResources().getString(R.string.txtUpdateItem) + "    ");
				// Without the password, an update keeps the privacy loaded below and the spinner
				// cannot change it.
				if (!Frm_Main.m_MainDoc.PWD_INPUT_CORRECTLY)
					privacySpinner.setEnabled(false);
			}

			// Delete mode shows the item read-only: every input, both spinners and the account
			// list button are disabled, and only the confirm button acts.
			if (m_nModalita == 3) {
				((TextView) findViewById(R.id.lblTitleDescr)).setText("***"
						+ getResources().getString(R.string.txtRemoveItem) + "***    ");
				((TextView) findViewById(R.id.lblTitleDescr)).setTextColor(Color.LTGRAY);

				((Button) findViewById(R.id.btConfermaEditPwd)).setTextColor(Color.RED);
				((Button) findViewById(R.id.btConfermaEditPwd)).setText(getResources()
						.getString(R.string.btDelete));

				((TextView) findViewById(R.id.txtDescr)).setEnabled(false);
				((TextView) findViewById(R.id.txtAccount)).setEnabled(false);
				((TextView) findViewById(R.id.txtPassword)).setEnabled(false);
				((TextView) findViewById(R.id.txtAddNote)).setEnabled(false);
				((TextView) findViewById(R.id.frmEdit_txtPhone)).setEnabled(false);

				privacySpinner.setEnabled(false);
				TypeSpinner.setEnabled(false);
				
				((ImageButton) findViewById(R.id.frmEdit_btImageButton_lstAccount)).setEnabled(false);
				
			}

			if (m_nModalita == 2 || m_nModalita == 3) {
				m_nItemId = Integer.parseInt(getIntent().getStringExtra("ITEM_ID"));
				
				// TYPECONTACT is shown as Phone (position 1). Every other type is shown as
				// Password (position 0).
				if(Frm_Main.m_MainDoc.m_GetItem(m_nItemId).m_nItemType==Cls_MainData.TYPECONTACT)
				{
				  // Position and label are set together, so the visible rows match the stored type
				  // even before the spinner listener runs.
				  TypeSpinner.setSelection(1);
				  m_RefreshNoteTypeControl(m_TypeNoteArray[1]);
				}
				else
				{
				  TypeSpinner.setSelection(0);
				  m_RefreshNoteTypeControl(m_TypeNoteArray[0]);
				}
				
				// Category 1 to 3 maps to spinner position 0 to 2; for example category 2 selects
				// position 1. A category outside the spinner's range would make setSelection fail.
				privacySpinner.setSelection(Frm_Main.m_MainDoc.m_GetItem(m_nItemId).m_nPrivacyCategory - 1);

				Cls_Funz.LogCat("ITEM:" + Cls_Funz.ToString(m_nItemId), true);

				((TextView) findViewById(R.id.txtDescr))
						.setText(Frm_Main.m_MainDoc.m_GetItem(m_nItemId).m_Descrizione);
				((TextView) findViewById(R.id.txtAccount)).setText(Frm_Main.m_MainDoc.m_GetItem(m_nItemId).m_Account);
				((TextView) findViewById(R.id.txtPassword)).setText(Frm_Main.m_MainDoc.m_GetItem(m_nItemId).m_Password);
				((TextView) findViewById(R.id.frmEdit_txtPhone)).setText(Frm_Main.m_MainDoc.m_GetItem(m_nItemId).m_Telefono);
	
				
				((TextView) findViewById(R.id.txtAddNote))
						.setText(Frm_Main.m_MainDoc.m_GetItem(m_nItemId).m_AddItemNote);
			}

			if (m_nModalita == 1 || m_nModalita == 2) {
				// suggest

				try {

					AutoCompleteTextView textViewAccount = (AutoCompleteTextView) findViewById(R.id.txtAccount);
					// The suggestion lists depend on whether the password was entered; the second
					// argument is 1 for the account field and 2 for the password field.
					ArrayAdapter<String> adapterAcc = new ArrayAdapter<String>(this, R.layout.list_item_autocomplete,
							Frm_Main.m_MainDoc.m_GetSuggestionsItems(Frm_Main.m_MainDoc.PWD_INPUT_CORRECTLY, 1));
					textViewAccount.setAdapter(adapterAcc);

					AutoCompleteTextView textViewPwd = (AutoCompleteTextView) findViewById(R.id.txtPassword);
					ArrayAdapter<String> adapterPwd = new ArrayAdapter<String>(this, R.layout.list_item_autocomplete,
							Frm_Main.m_MainDoc.m_GetSuggestionsItems(Frm_Main.m_MainDoc.PWD_INPUT_CORRECTLY, 2));
					textViewPwd.setAdapter(adapterPwd);

				
				} catch (Exception ex) {
					// A failure is only logged; both fields still work as plain text without
					// suggestions.
					Cls_Funz.LogCatEx(ex, "setSuggestionError");
				}
				
			}// end test

			Button btConferma = (Button) findViewById(R.id.btConfermaEditPwd);
			btConferma.setOnClickListener(new OnClickListener() {
				public void onClick(View button) {
					m_ProcessConferma();
				}
			});

			Button btAnnulla = (Button) findViewById(R.id.btAnnullaEditPwd);
			btAnnulla.setOnClickListener(new OnClickListener() {
				public void onClick(View button) {
					Frm_Edit_Item.this.finish();
				}
			});

			ImageButton btListAccount = (ImageButton) findViewById(R.id.frmEdit_btImageButton_lstAccount);
			btListAccount.setOnClickListener(new OnClickListener() {
				public void onClick(View button) {
					m_StartAccountSelection();
				}
			});

			// When adding and the item count has reached nMAXNUMEROELEMENTI, a notice is shown and
			// confirm is disabled, so no item can be added beyond the limit.
			if ((m_nModalita == 1)
					&& (Frm_Main.m_MainDoc.m_Items.size() >= Cls_GlobalProp.nMAXNUMEROELEMENTI)) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setMessage(Cls_GlobalProp.sMessageMaxItems);
				alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				alertbox.show();

				((Button) findViewById(R.id.btConfermaEditPwd)).setEnabled(false);
				((Button) findViewById(R.id.btConfermaEditPwd)).setTextColor(Color.LTGRAY);
			}

		}
	}// end onCreate
	
	/**
	 * Handles the result of Frm_ListAccount without checking requestCode or resultCode. When the
	 * picker returns no Intent, the call on data throws and the error is only logged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			String sVal = data.getStringExtra("DESCR");
			
			
			// Only a non-empty DESCR replaces the description, and the phone field is then
			// overwritten with TELEF in the same step.
			if(!sVal.equals("")){
				
				((TextView) findViewById(R.id.txtDescr)).setText(sVal);
				
				sVal = data.getStringExtra("TELEF");
				
				((TextView) findViewById(R.id.frmEdit_txtPhone)).setText(sVal);
				
			}

		} catch (Exception ex) {

			Cls_Funz.LogCat("frmEditItem_OnResume" + ex.getMessage(), true);

		}


	}// end
	
	/**
	 * Matches the label exactly and with case; any other label leaves the rows as they are. It
	 * always returns true.
	 */
	protected boolean m_RefreshNoteTypeControl(String sVal) {

		if (sVal.equals("Password")) {
			findViewById(R.id.frmEdit_LinearLayoutAccount).setVisibility(View.VISIBLE);
			findViewById(R.id.frmEdit_LinearLayoutPassword).setVisibility(View.VISIBLE);
			findViewById(R.id.frmEdit_LinearLayoutPhone).setVisibility(View.GONE);

		}
		if (sVal.equals("Phone")) {
			findViewById(R.id.frmEdit_LinearLayoutAccount).setVisibility(View.GONE);
			findViewById(R.id.frmEdit_LinearLayoutPassword).setVisibility(View.GONE);
			findViewById(R.id.frmEdit_LinearLayoutPhone).setVisibility(View.VISIBLE);
			
		}

		return true;
	}

	/**
	 * Always returns true. In modes 1 and 2, a blank description is replaced by the current date
	 * and time in printable form, so no item is saved without a name.
	 */
	protected boolean m_CheckField() {

		if (m_nModalita == 3)
			return true;

		if ((m_nModalita == 1) || (m_nModalita == 2)) {

			String sVal = ((TextView) findViewById(R.id.txtDescr)).getText().toString();

			// empty description: use the current date instead
			if (sVal.trim().length() < 1) {
				((TextView) findViewById(R.id.txtDescr)).setText(Cls_Funz.getPrintableData_fromYYYYMMDDHHMMSS(
						Cls_Funz.GetCurrentDate_YYYYMMDDHHMMSS(), true));
			}
		}

		return true;
	}// end check

	/**
	 * Reads every field again at confirm time. Adding passes the current timestamp twice, while
	 * editing passes it once. Every branch sets m_flagLoadRequested on the shared document before
	 * finish closes the activity.
	 */
	public void m_ProcessConferma() {
		if (m_CheckField()) {
			if (m_nModalita == 1) {
				// add Item

				Frm_Main.m_MainDoc.m_AddItem_SecretPhone(
						m_SpinnerTypeNoteChoiceCode,
						((TextView) findViewById(R.id.txtDescr)).getText().toString(),
						((TextView) findViewById(R.id.txtAccount)).getText().toString(),
						((TextView) findViewById(R.id.txtPassword)).getText().toString(),
						m_SpinnerPrivacyChoiceCode,
						
						((TextView) findViewById(R.id.frmEdit_txtPhone)).getText().toString(),
						((TextView) findViewById(R.id.txtAddNote)).getText().toString(),
						Cls_Funz.GetCurrentDate_YYYYMMDDHHMMSS(), Cls_Funz.GetCurrentDate_YYYYMMDDHHMMSS());

				Frm_Main.m_MainDoc.m_flagLoadRequested = true;

			} else if (m_nModalita == 2) {// update item
				Frm_Main.m_MainDoc.m_EditItem_SecretPhone(
						m_nItemId,
						m_SpinnerTypeNoteChoiceCode,
						((TextView) findViewById(R.id.txtDescr)).getText().toString(),
						((TextView) findViewById(R.id.txtAccount)).getText().toString(),
						((TextView) findViewById(R.id.txtPassword)).getText().toString(),
						m_SpinnerPrivacyChoiceCode,
						
						((TextView) findViewById(R.id.frmEdit_txtPhone)).getText().toString(),
						((TextView) findViewById(R.id.txtAddNote)).getText().toString(),
						Cls_Funz.GetCurrentDate_YYYYMMDDHHMMSS());

				Frm_Main.m_MainDoc.m_flagLoadRequested = true;

			} else {
				if (m_nModalita == 3)// remove item
				{
					Frm_Main.m_MainDoc.m_DeleteItem_Pwd(m_nItemId);
					Frm_Main.m_MainDoc.m_flagLoadRequested = true;

				}
			}

			finish();
		}
	}
	
	/**
	 * Request code 1; the result comes back in onActivityResult.
	 */
	private void m_StartAccountSelection(){
		
		Intent intent = new Intent(this, Frm_ListAccount.class);
	    
	    startActivityForResult(intent, 1);
		
	}

}
