/*
 * Copies the Facebook user's profile into the registration form, then dismisses the progress
 * dialog. It walks the activity's field list by index, finds the view whose id equals that index,
 * and fills it according to the field's name. It fills first and last name, the birthday converted
 * from MM/dd/yyyy to dd/MM/yyyy, the e-mail, and the gender spinner.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;

class FormFillRunnable implements Runnable{

	final FacebookLoadRunnable runner;
	
	FormFillRunnable(final FacebookLoadRunnable runner){
		this.runner = runner;
	}
	
	@Override
	public void run() {
		try {
			for(int i = 0; i < runner.callback.activity.fields.size(); i++){
				// Each input carries its field's index as id; rows and fields differ where a section resumes.
				View theEditedParam = runner.callback.activity.formLayout.findViewById(i);
				if(theEditedParam instanceof EditText){
					EditText currentET = (EditText) theEditedParam;
					if(runner.callback.activity.fields.get(i).getFieldName().equals("ANCLIENTE#NOME")){
						currentET.setText(runner.callback.activity.facebookUser.getFirstName());
					} else if(runner.callback.activity.fields.get(i).getFieldName().equals("ANCLIENTE#COGNOME")){
						currentET.setText(runner.callback.activity.facebookUser.getLastName());
					} else if(runner.callback.activity.fields.get(i).getFieldName().equals("ANCLIENTE#CITTA")){
						// the city is not filled in from Facebook
					} else if(runner.callback.activity.fields.get(i).getFieldName().equals("ANCLIENTE#DATANASC")){
						try{
							// Lenient parsing is off, so "07/25/1990" becomes "25/07/1990". An
							// impossible date such as "13/01/1990" throws, and the field is left
							// as it was.
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy"); 
							sdf.setLenient(false); 
							Date d1 = sdf.parse(runner.callback.activity.facebookUser.getBirthday()); 
							sdf.applyPattern("dd/MM/yyyy"); 
						    currentET.setText(sdf.format(d1));
						} catch(Exception e){}
					} else if(runner.callback.activity.fields.get(i).getFieldName().equals("ANCLIENTE#EMAIL")){
						// If the profile map has no "email" entry, get returns null and toString
						// throws. That exception is not caught here: the outer catch ends the
						// whole loop, so later fields stay unfilled.
						currentET.setText(runner.callback.activity.facebookUser.asMap().get("email").toString());
					}
				}else if(theEditedParam instanceof CheckBox){
					// checkboxes are not filled in from Facebook
				}else if(theEditedParam instanceof Spinner){
					Spinner currentSpin = (Spinner) theEditedParam;
					try{
						if(runner.callback.activity.fields.get(i).getFieldName().equals("ANCLIENTE#SESSO")){
							for(int q = 0; q < currentSpin.getCount(); q++){
								try{
									// Item text is upper-cased before comparing. Each matching
									// item is selected in turn, so if several match, the last one
									// wins. A missing gender only skips that item, through the
									// inner catch.
									if((currentSpin.getItemAtPosition(q).toString().toUpperCase().equals("M") && (runner.callback.activity.facebookUser.asMap().get("gender").toString().equals("male")) ||
											(currentSpin.getItemAtPosition(q).toString().toUpperCase().equals("F") && (runner.callback.activity.facebookUser.asMap().get("gender").toString().equals("female"))))){
										currentSpin.setSelection(q);
									} 
								} catch(Exception e){
									
								}
							}
						}
					}catch(Exception e){}
				}
			}
		}catch(Exception e){}
		// This sits outside the try, so it also runs when the loop was cut short by an exception.
		runner.callback.activity.progressDialog.dismiss();	
	}

}
