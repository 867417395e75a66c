package it.nbf.fuddruckerscliente;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.SimpleDateFormat;

/**
 * Inserts '/' while a dd/MM/yyyy date is typed. deletionPending is true after a deletion and false after
 * an insertion.
 */
class DateTextWatcher implements TextWatcher {

	final RegistraUtenteActivity activity;
	
	DateTextWatcher(RegistraUtenteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
        if (activity.deletionPending) { // after a deletion, put back a missing '/'
            int slashes = 0;
            for (int i = 0; i < s.toString().length(); i++) {
                if (s.toString().charAt(i) == '/') {
                    slashes += 1;
                }
            }

            // A deletion left three characters with no slash, so "123" becomes "12/3".
            if (s.toString().length() == 3 && !s.toString().contains("/")) {
                String realString = activity.dateEditText.getText().toString();
                realString = realString.substring(0, 2) + "/" + realString.substring(2, 3);
                activity.dateEditText.setText(realString);
                activity.dateEditText.setSelection(activity.dateEditText.length());
                activity.deletionPending = false;
                return;
            }
            // Six characters with only one slash, so "12/034" becomes "12/03/4".
            if (s.toString().length() == 6 && slashes == 1) {
                activity.dateEditText.setText(activity.dateEditText.getText().toString().substring(0, 5)
                        + "/"
                        + activity.dateEditText.getText().toString()
                                .substring(5, 6));
                activity.dateEditText.setSelection(activity.dateEditText.length());
                activity.deletionPending = false;
                return;
            }
       } else {
    	   // From ten characters on, the date is parsed strictly. An impossible date such as
    	   // "31/02/2020" clears the field.
    	   if(activity.dateEditText.getText().toString().length() >= 10){
    			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy"); 
        		sdf.setLenient(false); 
        	    try{
        	    	sdf.parse(s.toString());
        	    }catch(Exception e){
        	    	activity.dateEditText.setText("");
        	   }
    		}
       }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	} 

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is 0 only for deletions. Those defer to afterTextChanged through deletionPending.
		if(count != 0){
	        activity.deletionPending = false;
	        // A slash goes before the third and sixth characters unless the user typed it there:
	        // "123" becomes "12/3", and "12/034" becomes "12/03/4".
	        if ((s.length() == 3 || s.length() == 6) && s.charAt(s.length() - 1) != '/') {
	        	activity.dateEditText.getText().insert(s.length() - 1, "/");
	            activity.dateEditText.setSelection(activity.dateEditText.length());
	        }
	    } else {
	        activity.deletionPending = true;
		}
	}

}
