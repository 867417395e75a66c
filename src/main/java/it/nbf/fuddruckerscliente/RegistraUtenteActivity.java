/*
 * Builds a signup form at run time from a field list sent by the server, then sends the filled-in
 * values back to register the user. onCreate asks for the field list, passing the intent extras
 * V01 and V02. handleDocument then colors the fixed views and adds one row per section header and
 * per field, giving each input view an id equal to its index in fields. validateForm later finds
 * the views by that same index, checks them, and joins field codes and values into pipe-separated
 * strings for the registration request. The reply either stores credentials and opens
 * MainActivity, or passes texts and colors to EsitoRegistrazioneActivity; a separate Facebook path
 * opens a session, forwards activity results to it and requests the user profile.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import it.nbf.app.DeviceInfo;
import it.nbf.app.FormField;
import it.nbf.app.HostDataParser;
import it.nbf.app.LoginResponse;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class RegistraUtenteActivity extends it.nbf.app.MainActivity {

	ProgressDialog progressDialog;
	private SharedPreferences preferences;
    private DeviceInfo deviceInfo;
    /**
     * These three flags hold per-field results inside validateForm. They are reset to true for
     * each non-empty text field and then gate which later checks run for that field.
     */
    private Boolean fieldValid = false;
    private Boolean minLengthOk = false;
    private Boolean maxLengthOk = false;
    
	private Session activeSession;
    Session.StatusCallback sessionCallback;
    private LoginResponse signupReg;
    HostDataParser signupList;
    private ArrayList<RequestParam> params;
    private RequestParam currentParam;
	
	private LinearLayout mainLayout;
	LinearLayout formLayout;
	private LinearLayout rowLayout;
	private FormField currentField;
	private Spinner spinner;
	/**
	 * Shared by every SELECT field. It is only reassigned when a field has a non-empty options
	 * string, so otherwise it still holds the array left by the previous SELECT field.
	 */
	private String[] options;
	private Integer selectedIndex = 0;
	private ArrayAdapter<String> spinnerAdapter;
	private CheckBox checkBox;
	private EditText editText;
	EditText dateEditText;
	private Button registerButton;
	private Button infoButton;
	private Button facebookButton;
	private TextView titleView;
	private TextView descriptionView;
	private TextView privacyView;
	private TextView infoView;
	private TextView noteView;
	private TextView labelView;
	private ImageView infoIcon;
	
	/**
	 * Replaced by the server list in the SIGNUPLIST branch. Its order must stay fixed after the
	 * form is built, because each widget's view id is its index here and validateForm looks views
	 * up by that index.
	 */
	List<FormField> fields = new LinkedList<FormField>();
	private List<TextView> labelViews = new ArrayList<TextView>();
	/**
	 * fieldNames and fieldValues are rebuilt from empty on every successful validation. Entries
	 * are separated by '|' and the last separator is stripped before sending.
	 */
	private String fieldNames = "";
	private String fieldValues = "";
	/**
	 * Section code of the last header row added. It makes consecutive fields with the same code
	 * share one header: codes A, A, B give two headers. A later return to A after B would add a
	 * new A header.
	 */
	private String lastGroup = "";
	GraphUser facebookUser;
	Boolean deletionPending = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        // The layout supplies only the outer containers, the title, the description and the
        // Facebook button; everything else in the form is created in code inside formLayout.
        setContentView(R.layout.registrautente_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        mainLayout = (LinearLayout) findViewById(R.id.registrautente_mainLayout);
        formLayout = (LinearLayout) findViewById (R.id.registrautente_Layout);
        titleView = (TextView) findViewById (R.id.registrautente_txtTitle);
        descriptionView = (TextView) findViewById (R.id.registrautente_txtDescr1);
        facebookButton = (Button) findViewById (R.id.registrautente_btnRegistratiFb);
        
        deviceInfo = new DeviceInfo(this, "");

        try {
            params = new ArrayList<RequestParam>();
	  		// Both extras are forwarded unchanged as v01 and v02. validateForm sends the same two
	  		// again with the registration, so the activity depends on them being present in the
	  		// starting intent.
	  		currentParam = new RequestParam("v01", getIntent().getStringExtra("V01"));
	  		params.add(currentParam);
	  		currentParam = new RequestParam("v02", getIntent().getStringExtra("V02"));
	  		params.add(currentParam);
			// The request is named "SIGNUPLIST", which matches the branch of handleDocument that
			// builds the form. Any exception while preparing it shows a dialog whose OK returns to
			// LoginActivity.
			this.loadTask = new ServerRequestTask(this, "SIGNUPLIST", params).execute();

        } catch (Exception ex) {
        	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
      		alertDialog.setMessage(getString(R.string.lbl_erroreope));
      		alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					startActivity(new Intent(RegistraUtenteActivity.this, LoginActivity.class));
				}
			});
      		alertDialog.show();                            		
        }

	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	hideKeyboard();
    	return true;
    }
    
    @Override
    public void onBackPressed() {
        // Back does not return to a previous screen on the stack: it closes this screen and
        // explicitly starts LoginActivity, the same exit the error dialogs use.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
    
	@Override
	public void handleDocument(Boolean success, Document document, String task, String errMsg) {

		try {

	        if (success) {
	            
				// ===============================================================================
				//
	            //                        SignupList
				//
				// ===============================================================================
				if (task.equals("SIGNUPLIST")) {
					
					signupList = new HostDataParser(document, this);

		      		// An application error is checked before a plain error message, and at most
		      		// one dialog is shown. Either way the form is not built, and OK leads back to
		      		// LoginActivity.
		      		if (!signupList.getApplicationError().equals("")) {
		      			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		      		  	alertDialog.setMessage(signupList.getApplicationError());
		      		  	alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
		      		    public void onClick(DialogInterface dialog, int which) {
		      		    	finish();
		      		    	startActivity(new Intent(RegistraUtenteActivity.this, LoginActivity.class));
		      		    }
				      	});
		      			alertDialog.show();	
		      		}
			      	else if (!signupList.getErrorMessage().equals("")) {
		      			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				      	alertDialog.setMessage(signupList.getErrorMessage());
				      	alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
				      		public void onClick(DialogInterface dialog, int which) {
				      			finish();
				      			startActivity(new Intent(RegistraUtenteActivity.this, LoginActivity.class));
				      		}
				      	});
				      	alertDialog.show();	
			      	}
			      	else {
					
		      	        // The view ids assigned below are indexes into this list, so this
		      	        // assignment fixes the numbering that validateForm relies on.
		      	        fields = signupList.getSignupSections();
				      	
		      	        try {
		      	        	// Every color below is built by prefixing the lbl_prefcolor string
		      	        	// resource to a server value and parsing the result. If the parse
		      	        	// fails, the catch supplies a fixed fallback, here white for both
		      	        	// containers.
		      	        	mainLayout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor01()));
		      	        	formLayout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor01()));
		      	        } catch (Exception e) {
		      	        	formLayout.setBackgroundColor(Color.WHITE);
			      	        mainLayout.setBackgroundColor(Color.WHITE);
		      	        }
		      	        try {
		      	        	titleView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor02()));
		      	        	titleView.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor02()));
	      	        	} catch (Exception e) {
		      	        	titleView.setTextColor(Color.BLACK);
			      	        titleView.setBackgroundColor(Color.WHITE);
	      	        	}
			         	titleView.setText(signupList.getTitle02());
			         	descriptionView.setText(signupList.getTitle04());
			         	try {
		      	        	descriptionView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor04()));
	      	        	} catch (Exception e) {
	      	        		descriptionView.setTextColor(Color.BLACK);
	      	        	}

		      	        // One pass in list order builds the whole grid. An entry can add a header
		      	        // row, a field row, both (header first) or neither.
		      	        for (int iField = 0; iField < fields.size(); iField++) {

		      	        	currentField = fields.get(iField);
		      	        	
		            		// A header is added only when the entry has both a section code and a
		            		// section title, and the code differs from the previous header's. An
		            		// entry with a code but an empty title adds no header and leaves
		            		// lastGroup unchanged.
		            		if (!currentField.getSectionCode().equals("") && (!currentField.getSectionTitle().equals("")) && !currentField.getSectionCode().equals(lastGroup)) {
				            	// ===============================================================================
						        //
				                //                        group
				                //
				            	// ===============================================================================
				                // aggiunge la riga di un gruppo di dati
		            			rowLayout = new LinearLayout(this);
				            	rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				            	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				            	rowLayout.setGravity(Gravity.CENTER_VERTICAL);
				            	try {
									// Header colors have empty catches, so an unparsable value
									// just leaves the view's default background or text color.
									rowLayout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor03()));
								} catch (Exception e) {}
				            	labelView = new TextView(this);
				            	labelView.setText(Html.fromHtml(currentField.getSectionTitle()));
				            	LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				            	labelParams.setMargins(10, 5, 10, 5);
				            	labelView.setLayoutParams(labelParams);
				            	labelView.setTextSize(11);
				            	labelView.setGravity(Gravity.CENTER_VERTICAL);
				            	try {
									labelView.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor03()));
									labelView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor03()));
				            	} catch (Exception e) {}
				            	rowLayout.addView(labelView);
				            	formLayout.addView(rowLayout);
				                
					            lastGroup = currentField.getSectionCode();
		            		}
		            		
		            		// Only entries with a non-empty code get a field row and a view id,
		            		// which is the same test validateForm uses when collecting names and
		            		// values.
		            		if (!currentField.getCode().equals("")) {
				            	// ===============================================================================
						        //
				                //                        fields
				                //
				            	// ===============================================================================
				            	// aggiunge la riga di un campo dati
				            	rowLayout = new LinearLayout(this);
				            	LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				            	rowLayoutParams.setMargins(20, 5, 20, 5);
				            	rowLayout.setLayoutParams(rowLayoutParams);
				            	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				            	rowLayout.setGravity(Gravity.CENTER_VERTICAL);
				            	labelView = new TextView(this);
				            	labelView.setText(Html.fromHtml(currentField.getLabel()));
				            	// The label has zero width and weight 0.70, while text inputs and
				            	// spinners have weight 1.0. The free width is therefore split 0.7
				            	// to 1, giving the label about 41% and the input about 59%. A
				            	// checkbox has no weight and takes only its own width.
				            	labelView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.70f));
				            	try {
				            		labelView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor01()));
				            	} catch (Exception e) {
				            		labelView.setTextColor(Color.BLACK);
				            	}
				            	labelView.setTextSize(13);
				            	labelView.setGravity(Gravity.CENTER_VERTICAL);
				            	// Every field label is also kept in labelViews; nothing else in
				            	// this class reads that list.
				            	labelViews.add(labelView);
				            	rowLayout.addView(labelView);
				            	
				            	// add the field
				            	if (currentField.getElement().equals("INPUT")) {
				            		// field is an input element
				            		if (currentField.getType().equals("CHECKBOX")) {
				            			// field is a checkbox
				            			checkBox = new CheckBox(this); 
				            			checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				            			checkBox.setGravity(Gravity.RIGHT);
				            			// The view id is the field's index, which is how
				            			// validateForm finds this checkbox again.
				            			checkBox.setId(iField);
				            			// The value "S" pre-checks the box. When the form is sent,
				            			// a checked box is written back as "S" and an unchecked
				            			// one as an empty value.
				            			checkBox.setChecked(currentField.getValue().equals("S"));
					            		rowLayout.addView(checkBox);
				            		}
				            		else {
				            			// field is a text field
		                                editText = new EditText(this);
		                                // The id must be the list index: validateForm treats any
		                                // EditText found under that id as this field.
		                                editText.setId(iField);
		                                editText.setSingleLine(false);
		                                editText.setLines(1);
		                                editText.setSingleLine(true);
		                                editText.setTextSize(13);
		                                editText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		                                // A hint is set only when the server gives a non-empty
		                                // one.
		                                if (!currentField.getHint().equals("") && currentField.getHint() != null)
		                                	editText.setHint(currentField.getHint());
		                                // set content type and properties depending on the field content
		                                if (currentField.getType().equals("TEXT")) {
		                                	editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		                                	editText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		                                	rowLayout.addView(editText);
		                                }
		                                else if (currentField.getType().equals("PASSWORD")) {
		                                	editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		                                	// The password transformation masks what is shown; the
		                                	// text sent to the server is still the plain content.
		                                	editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		                                	rowLayout.addView(editText);
		                                }
		                                else if (currentField.getType().equals("HIDDEN")) {
		                                	editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		                                	// HIDDEN fields still get a visible, disabled row.
		                                	// Because lookup is by id, their text is still
		                                	// validated and submitted like any other text field.
		                                	editText.setEnabled(false);
	                                        editText.setClickable(false);
		                                	rowLayout.addView(editText);
		                                }
		                                else if (currentField.getType().equals("EMAIL")) {
		                                	editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		                                	rowLayout.addView(editText);
		                                }
		                                else if (currentField.getType().equals("TEL")) {
		                                	editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		                                	rowLayout.addView(editText);
		                                }
		                                else if (currentField.getType().equals("NUMBER")) {
		                                	// The key listener accepts only digits, so signs and
		                                	// decimal separators cannot be typed here.
		                                	editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		                                	editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		                                	rowLayout.addView(editText);
		                                }
		                                else if (currentField.getType().equals("DATE")) {
		                                	// A DATE field uses its own EditText carrying the same
		                                	// index id, and this one is the view added to the row.
		                                	// It accepts digits and '/', and has DateTextWatcher
		                                	// attached.
		                                	dateEditText = new EditText(this);
		                                	dateEditText.setId(iField);
		                                	dateEditText.setSingleLine(false);
		                                	dateEditText.setLines(1);
		                                	dateEditText.setTextSize(13);
		                                	dateEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		                                	if (!currentField.getHint().equals("") && currentField.getHint() != null)
		                                		dateEditText.setHint(currentField.getHint());
		                                	dateEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789/"));
		                                	dateEditText.addTextChangedListener(new DateTextWatcher(this));
		                                	// A numeric maxLength from the server caps the date
		                                	// length; without one the cap is 10, the length of
		                                	// dd/MM/yyyy such as 25/12/1990. A non-numeric
		                                	// maxLength leaves the field without a filter.
		                                	if (!currentField.getMaxLength().equals("")) {
		                                		try {
		                                			InputFilter[] FilterArray = new InputFilter[1];
 	      	        		  					    FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(currentField.getMaxLength()));
 	      	        		  					    dateEditText.setFilters(FilterArray);
		                                		} catch (Exception e) {}
		                                	}
		                                	else {
		                                		try {
		                                			InputFilter[] FilterArray = new InputFilter[1];
 	      	        		  					    FilterArray[0] = new InputFilter.LengthFilter(10);
 	      	        		  					    dateEditText.setFilters(FilterArray);
		                                		} catch (Exception e) {}
		                                	}
		                                	rowLayout.addView(dateEditText);
		                                }
		                                else {
		                                	editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		                                	editText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		                                	rowLayout.addView(editText);
		                                }
		                                
		                                // The same rule applies to the other text types: a
		                                // maxLength that does not parse as an integer is ignored,
		                                // and no length filter is set.
		                                if (!currentField.getMaxLength().equals("")) {
		                                	try {
		                                		InputFilter[] FilterArray = new InputFilter[1];
			      	        		  			FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(currentField.getMaxLength()));
			      	        		  			editText.setFilters(FilterArray);
		                                	} catch(Exception e) {}
		                                }
		                                // The server value pre-fills the field; the next line
		                                // moves the cursor to its end.
		                                editText.setText(!currentField.getValue().equals("") ? currentField.getValue() : "");
			                            try {editText.setSelection(editText.getText().length());	} catch(Exception e) {}
			                                
				            		}

				            	}
				            	else if (currentField.getElement().equals("SELECT")) {
				            		// field is a select element => parse options
				            		if (!currentField.getOptions().equals(""))
				            			options = currentField.getOptions().split("\\|", -1);
				            		// The spinner is built only when there is at least one option;
				            		// otherwise the row holds just the label.
				            		if (options.length > 0) {
		              	        		spinner = new Spinner(this);
		              	        		spinner.setId(iField);
		              	        		spinner.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		              	        		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
		              	        		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		              	        		spinner.setAdapter(spinnerAdapter);
			                            if (!currentField.getValue().equals("")) {
			                            	try {
			                            		// Finds the option equal to the server value:
			                            		// options ["", Roma, Milano] with value Milano give
			                            		// index 2. With no match the index stays 0. Once a
			                            		// non-zero index is found, later options are no
			                            		// longer compared.
			                            		selectedIndex = 0;
				            	        		for (int i = 0; i < options.length; i++)
				            	        		    if (selectedIndex == 0) 
				            	        				if (options[i].equals(currentField.getValue()))
				            	        					selectedIndex = i;
				            	        		spinner.setSelection(selectedIndex);
			                            	} catch(Exception e) {}
			                            }
			                            rowLayout.addView(spinner);
				            		}
				            	}
				            	// The row is added even when the element is neither INPUT nor
				            	// SELECT, in which case it shows only the label.
				            	formLayout.addView(rowLayout);
		            		}
		            	}

		      	        // messaggio note e icona informazioni
		            	rowLayout = new LinearLayout(this);
		            	// Trailing rows follow the field rows in this order: note and info icon,
		            	// info text, the register and info buttons, and the privacy text. This
		            	// note row has margins of 20 on the left and 25 on the right.
		            	LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		            	rowLayoutParams.setMargins(20, 5, 25, 5);
		            	rowLayout.setLayoutParams(rowLayoutParams);
		            	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		            	rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		            	noteView = new TextView(this);
		            	noteView.setText(signupList.getTitle07());
		            	try {
		      	        	noteView.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor01()));
	      	        	} catch (Exception e) {
	      	        		noteView.setBackgroundColor(Color.WHITE);
	      	        	}
		            	try {
		      	        	noteView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor01()));
	      	        	} catch (Exception e) {
	      	        		noteView.setTextColor(Color.BLACK);
	      	        	}
		            	noteView.setTextColor(Color.BLACK);
		            	noteView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		            	noteView.setGravity(Gravity.LEFT);
		            	rowLayout.addView(noteView);
		            	
		            	infoIcon = new ImageView(this);
		            	// The info icon's background drawable is tinted with the server accent
		            	// color, or black if that fails, and clicking it uses the same listener
		            	// type as the info button.
		            	infoIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_infologin));
		            	infoIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		            	try {
			            	infoIcon.getBackground().setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getAccentColor01()), PorterDuff.Mode.SRC_ATOP);
		            	} catch (Exception e) {
		            		infoIcon.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
		            	}
		            	infoIcon.setOnClickListener(new InfoButtonClickListener(this));
		            	rowLayout.addView(infoIcon);
		            	
		            	formLayout.addView(rowLayout);
		              
		                // aggiunge la riga del testo Info ai link
		            	rowLayout = new LinearLayout(this);
		            	LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		            	buttonRowParams.setMargins(20, 0, 20, 0);
		            	rowLayout.setLayoutParams(buttonRowParams);
		            	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		            	infoView = new TextView(this);
		            	infoView.setText(signupList.getTitle05());
		            	// Unlike most colors here, this parse has no local fallback, so an
		            	// unparsable value ends in the outer catch of handleDocument. The same
		            	// holds for the privacy text color below.
		            	infoView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor05()));
		            	infoView.setTextSize(13);
		            	infoView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		            	LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		            	rowLayout.addView(infoView, infoParams);
		            	formLayout.addView(rowLayout);
		                
		      	        // aggiunge la riga dei bottoni e dei link
		            	rowLayout = new LinearLayout(this);
		            	LinearLayout.LayoutParams buttonsRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		            	buttonsRowParams.setMargins(0, 5, 0, 5);
		            	rowLayout.setLayoutParams(buttonsRowParams);
		            	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		            	rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		            	
		            	// The register and info buttons each sit in their own container with
		            	// weight 1.0, so the two split the row width equally whatever their text
		            	// lengths.
		            	registerButton = new Button(this);
		            	registerButton.setText(signupList.getTitle09());
		            	try {
		            		registerButton.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor09()));
		            		registerButton.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor01()));
		            	} catch (Exception e) {
		            		registerButton.setTextColor(Color.BLACK);
		            		registerButton.setBackgroundColor(Color.WHITE);
		            	}
		            	registerButton.setTextSize(13);
		            	registerButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		            	registerButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		            	// dpToPx(10) gives 10 dp of vertical padding in pixels, so the buttons
		            	// keep the same height across screen densities.
		            	registerButton.setPadding(0, dpToPx(10), 0, dpToPx(10));
		            	LinearLayout registerlayout = new LinearLayout(this);
		            	registerlayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		            	registerlayout.addView(registerButton);
		            	registerlayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		            	rowLayout.addView(registerlayout);
		            	
		            	infoButton = new Button(this);
		            	infoButton.setText(signupList.getTitle08());
		            	try {
			            	infoButton.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor08()));
			            	infoButton.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor01()));
		            	} catch (Exception e) {
		            		infoButton.setTextColor(Color.BLACK);
		            		infoButton.setBackgroundColor(Color.WHITE);
		            	}
		            	// The Facebook button is shown and styled only when the registration
		            	// feedback flag is "S"; otherwise it keeps whatever visibility the layout
		            	// gives it. An empty Title13 falls back to the lbl_registratifb string.
		            	if (signupList.getRegistrationFeedback().equals("S")){
		            		try {
			    				getResources().getDrawable(R.drawable.ic_fblist).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor13()), PorterDuff.Mode.SRC_ATOP);
							} catch (Exception e) {
								getResources().getDrawable(R.drawable.ic_fblist).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
							}
		            		facebookButton.setVisibility(LinearLayout.VISIBLE);
		            		facebookButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_fblist), null, null, null);
		            		facebookButton.setText(signupList.getTitle13().equals("") ? getString(R.string.lbl_registratifb) : signupList.getTitle13().toString());
		            		try {
		            			facebookButton.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor13()));
		            			facebookButton.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getColor01()));
		            		} catch (Exception e) {
		            			facebookButton.setTextColor(Color.BLACK);
		            			facebookButton.setBackgroundColor(Color.WHITE);
		            		}
		            	}
		            	infoButton.setTextSize(13);
		            	infoButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		            	infoButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		            	LinearLayout linearLayout = new LinearLayout(this);
		            	linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		            	linearLayout.addView(infoButton);
		            	linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		            	infoButton.setPadding(0, dpToPx(10), 0, dpToPx(10));
		            	rowLayout.addView(linearLayout);
		            	formLayout.addView(rowLayout);

		            	// riga testo privacy
		            	rowLayout = new LinearLayout(this);
		            	LinearLayout.LayoutParams privacyRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		            	privacyRowParams.setMargins(20, 5, 20, 5);
		            	rowLayout.setLayoutParams(privacyRowParams);
		            	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		            	privacyView = new TextView(this);
		            	privacyView.setText(signupList.getTitle06());
		            	privacyView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + signupList.getTextColor06()));
		            	privacyView.setTextSize(11);
		            	privacyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		            	privacyView.setPadding(0, 0, 0, 10);
		            	LinearLayout.LayoutParams privacyLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		            	rowLayout.addView(privacyView, privacyLayoutParams);
		            	formLayout.addView(rowLayout);
		            	
		      	        // Listeners are attached only after every view exists. The Facebook
		      	        // listener is attached even when the button was not made visible.
		      	        facebookButton.setOnClickListener(new FacebookLoginClickListener(this));
		      	        infoButton.setOnClickListener(new InfoButtonClickListener(this));
		      	        registerButton.setOnClickListener(new RegisterClickListener(this));
			      	}
		      	}

				// ===============================================================================
				//
	            //                        SignupReg
				//
				// ===============================================================================
				if (task.equals("SIGNUPREG")) {
		
					// Reply to the registration request sent by validateForm, with the same
					// two-level error check as the signup list.
					signupReg = new LoginResponse(document, this);

		      		if (!signupReg.getApplicationError().equals("")) {
		      			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		      		  	alertDialog.setMessage(signupReg.getApplicationError());
		      		  	alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
		      		    public void onClick(DialogInterface dialog, int which) {
		      		    	finish();
				      		startActivity(new Intent(RegistraUtenteActivity.this, LoginActivity.class));
		      		    }
				      	});
		      			alertDialog.show();	
		      		}
			      	else if (!signupReg.getErrorMessage().equals("")) {
		      			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				      	alertDialog.setMessage(signupReg.getErrorMessage());
				      	alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
				      		public void onClick(DialogInterface dialog, int which) {
				      			finish();
								startActivity(new Intent(RegistraUtenteActivity.this, LoginActivity.class));
				      		}
				      	});
				      	alertDialog.show();	
			      	}
			      	else {
				      	// With auto-login "S", the returned login and password are saved under
				      	// pref_login and pref_password before MainActivity starts, so they are
				      	// committed before the next screen is opened.
				      	if (signupReg.getAutoLogin().equals("S")) {
				      		// saves the login and password and makes an automatic login
				    		SharedPreferences.Editor spEditor = preferences.edit();
				    		spEditor.putString("pref_login", signupReg.getLogin());
				    		spEditor.putString("pref_password", signupReg.getPassword());
				    		spEditor.commit();
		               		startActivity(new Intent(RegistraUtenteActivity.this, MainActivity.class));
							finish();  
				      	}
				      	else {
				      		// Titles 10 and 11 come from the registration reply, and all other
				      		// colors and titles from signupList. This works because signupList was
				      		// filled by the SIGNUPLIST reply before the form could be submitted.
				      		Intent intent = new Intent(RegistraUtenteActivity.this, EsitoRegistrazioneActivity.class);
			        		intent.putExtra("C01", signupList.getColor01());
			        		intent.putExtra("FC01", signupList.getTextColor01());
			        		intent.putExtra("C02", signupList.getColor02());
			        		intent.putExtra("FC02", signupList.getTextColor02());
			        		intent.putExtra("T02", signupList.getTitle02());
			        		intent.putExtra("FC10", signupList.getTextColor10());
			        		intent.putExtra("FC11", signupList.getTextColor11());
			        		intent.putExtra("FC12", signupList.getTextColor12());
			        		intent.putExtra("T10", signupReg.getTitle10());
			        		intent.putExtra("T11", signupReg.getTitle11());
			        		intent.putExtra("T12", signupList.getTitle12());
			            	startActivity(intent);  
			            	finish();
				      	}
			      	}
		      	}
			
	        }
		    else {
				// success false means the request itself failed; errMsg is shown and OK returns to
				// LoginActivity.
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		  	  	alertDialog.setMessage(errMsg);
		  	  	alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
		  	    public void onClick(DialogInterface dialog, int which) {
		  	    	finish();
		      		startActivity(new Intent(RegistraUtenteActivity.this, LoginActivity.class));
		  	    }
		      	});
				alertDialog.show();	
		      }
			 
		} catch(Exception ex) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.lbl_erroreope));
			alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					startActivity(new Intent(RegistraUtenteActivity.this, LoginActivity.class));
				}
			});
			alertDialog.show();                            		
		}

	}

	/**
	 * A DATE field's dd/MM/yyyy text as yyyy/MM/dd, so that comparing texts compares dates; any
	 * other text as it is.
	 */
	private static String comparableValue(FormField field, String value) {
		// Example: 25/12/1990 becomes 1990 + /12/ + 25, which is 1990/12/25. Only 10-character
		// DATE values are reordered.
		if (field.getType().equals("DATE") && value.length() == 10)
			return value.substring(6) + value.substring(2, 6) + value.substring(0, 2);
		return value;
	}

	/**
	 * Checks every field, then either sends the registration or reports errors. When message is
	 * false, errors are collected but never shown, and no request is sent in that case.
	 */
	public void validateForm(Boolean message) {
		
		String outputMessage = "";
		hideKeyboard();

        // grid validation
		for (int iField = 0; iField < fields.size(); iField++) {
	  		// retrieves the field
	        View v1 = formLayout.findViewById(iField);
	        if (v1 instanceof EditText) {
	        	// it is a text field
	        	EditText currentField = (EditText)v1;
				// An empty field only triggers the mandatory message; the type, length and value
				// checks run only on non-empty text.
				if (currentField.getText().toString().equals("")) {
		        	if (fields.get(iField).getMandatory().equals("S"))
		  				outputMessage += "Il campo " + fields.get(iField).getFieldName() + " è obbligatorio.\n";
				}
				else { 
	        		fieldValid = true;
	        		minLengthOk = true;
	        		maxLengthOk = true;
		        	
		        	if (fields.get(iField).getType().equals("DATE")) {
		                 // Parsing is strict, so 31/02/2000 is rejected. The length must be
		                 // exactly 10, so 1/2/2000 fails before any parse is tried.
		                 SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		                 formatter.setLenient(false);
		                 try {
		                     if (currentField.getText().toString().length() == 10)
		                    	 formatter.parse(currentField.getText().toString());
		                     else {
			  	  				outputMessage += "Il campo " + fields.get(iField).getFieldName() + " deve contenere una data nel formato GG/MM/AAAA.\n";
			  	  				fieldValid = false;
		                     }
		                 }
		                 catch (Exception e) {
		  	  				outputMessage += "Il campo " + fields.get(iField).getFieldName() + " deve contenere una data nel formato GG/MM/AAAA.\n";
		  	  				fieldValid = false;
		                 }
		        	}
		        	else if (fields.get(iField).getType().equals("EMAIL")) {
			        	// Uses the platform's Patterns.EMAIL_ADDRESS matcher on the whole text.
			        	if (!Patterns.EMAIL_ADDRESS.matcher(currentField.getText().toString()).matches()) {
		  	  				outputMessage += "Il campo " + fields.get(iField).getFieldName() + " deve contenere un indirizzo email valido.\n";
		  	  				fieldValid = false;
			        	}
		        	}
		        	else if (fields.get(iField).getType().equals("TEL")) {
			        	// A number starting with +39 and at least 12 characters long passes at
			        	// once, e.g. +39 followed by 10 digits. Anything else must be + or 00
			        	// followed by 6 to 14 digits: 0044123456 passes, while +12345 has only 5
			        	// digits and fails.
			        	if (!((currentField.getText().toString().startsWith("+39")) && (currentField.getText().toString().length() >= 12))) {
			        		if (!Pattern.compile("^((\\+)|(00))[0-9]{6,14}$").matcher(currentField.getText().toString()).matches()) {
			  	  				outputMessage += "Il campo " + fields.get(iField).getFieldName() + " deve contenere un numero di telefono valido.\n";
			  	  				fieldValid = false;
			  	  			}
			        	}
		        	}
		        	
		        	// minimum string length
		        	if (fieldValid) {
	        			// The length checks run only if the type check passed, and max length only
	        			// if min length passed, so a field reports at most one of these messages.
	        			if ((!fields.get(iField).getMinLength().equals("") && (fields.get(iField).getMinLength() != null))) {
	        	  			if (currentField.getText().toString().length() < Integer.parseInt(fields.get(iField).getMinLength())) {
	        	  				outputMessage += "Il campo " + fields.get(iField).getFieldName() + " deve essere composto da almeno " + fields.get(iField).getMinLength() + " caratteri.\n";
	        	  				minLengthOk = false;
	        	  			}
	        			}
	        	  		// maximum string length
		        		if (minLengthOk) {
		        			if ((!fields.get(iField).getMaxLength().equals("") && (fields.get(iField).getMaxLength() != null))) {
			        	  		if (currentField.getText().toString().length() > Integer.parseInt(fields.get(iField).getMaxLength())) {
			        	  			outputMessage += "Il campo " + fields.get(iField).getFieldName() + " deve essere composto da non più di " + fields.get(iField).getMaxLength() + " caratteri.\n";
	    	  	        				maxLengthOk = false;
			        	  		} 
			        	  	}
		        		}
		        	}
		
		        	// minimum data
		        	if (minLengthOk && maxLengthOk) {
		        	  	if ((!fields.get(iField).getMinValue().equals("") && (fields.get(iField).getMinValue() != null))) {
		        	  		// The value checks run whenever both length flags are still true,
		        	  		// which includes a field whose type check failed, since the flags
		        	  		// start true. DATE values are compared through comparableValue, so
		        	  		// day-month-year text orders by year first.
		        	  		if (comparableValue(fields.get(iField), currentField.getText().toString()).compareTo(comparableValue(fields.get(iField), fields.get(iField).getMinValue())) < 0) 
		        	  			outputMessage += "Il campo " + fields.get(iField).getFieldName() + " deve essere almeno " + fields.get(iField).getMinValue() + ".\n";
		        	  	}
		        	  	// maximum date
			        	if (minLengthOk) {
			        	  	if ((!fields.get(iField).getMaxValue().equals("") && (fields.get(iField).getMaxValue() != null))) {
			        	  		if (comparableValue(fields.get(iField), currentField.getText().toString()).compareTo(comparableValue(fields.get(iField), fields.get(iField).getMaxValue())) > 0) {
			        	  			outputMessage += "Il campo " + fields.get(iField).getFieldName() + " deve essere composto da meno di " + fields.get(iField).getMaxLength() + " caratteri.\n";
			        	  			maxLengthOk = false;
			        	  		}
			        	  	}
			        	}
		        	}
				}
	        }
	        else if (v1 instanceof CheckBox) {
	        	// it is a checkbox
	        	CheckBox currentField = (CheckBox)v1;
				// A mandatory checkbox must be checked.
				if (fields.get(iField).getMandatory().equals("S")) {
					if (!currentField.isChecked()) 
		  				outputMessage += "Il campo " + fields.get(iField).getFieldName() + " è obbligatorio.\n";
				}
	        }
	        else if (v1 instanceof Spinner) {
	        	// it is a spinner
	        	Spinner currentField = (Spinner)v1;
				if (fields.get(iField).getMandatory().equals("S")) {
					// A mandatory spinner needs a selected option with non-empty text, so an empty
					// option such as one from a leading '|' counts as missing.
					if ( (currentField.getSelectedItem().toString().equals("")) || (currentField.getSelectedItem().toString() == null) )
		  				outputMessage += "Il campo " + fields.get(iField).getFieldName() + " è obbligatorio.\n";
				}
	        }
	
		}
		
		// The request is sent only when no check added a message.
		if (outputMessage.equals("")) {
			// validation OK
			// retrieves names and values of the entire form
			fieldNames = "";
	  		fieldValues = "";
			for (int iField = 0; iField < fields.size(); iField++) {
		  		// field name
		  		if ((!fields.get(iField).getCode().equals("")) && (fields.get(iField).getCode() != null)) {
		  			fieldNames += fields.get(iField).getCode() + "|";
			  		// field value
			        View v1 = formLayout.findViewById(iField);
			        if (v1 instanceof EditText) {
			        	EditText currentField = (EditText)v1;
			        	fieldValues += currentField.getText().toString() + "|";
			        }
			        else if (v1 instanceof CheckBox) {
			        	CheckBox currentField = (CheckBox)v1;
			        	// The checkbox value is "S" or empty: with codes A, B, C where B is an
			        	// unchecked box, the values read x||y.
			        	fieldValues += (currentField.isChecked() ? "S" : "");
			        	fieldValues += "|";
			        }
			        else if (v1 instanceof Spinner) {
			        	Spinner currentField = (Spinner)v1;
			        	fieldValues += currentField.getSelectedItem().toString() + "|";
			        }
		  		}
			}
			
            params = new ArrayList<RequestParam>();
	  		currentParam = new RequestParam("v01", getIntent().getStringExtra("V01"));
	  		params.add(currentParam);
	  		currentParam = new RequestParam("v02", getIntent().getStringExtra("V02"));
	  		params.add(currentParam);
	  		// The final '|' is dropped from each string: NOME|MAIL| is sent as NOME|MAIL.
	  		currentParam = new RequestParam("v03", fieldNames.substring(0, fieldNames.length() - 1));
	  		params.add(currentParam);
	  		currentParam = new RequestParam("v04", fieldValues.substring(0, fieldValues.length() - 1));
	  		params.add(currentParam);
			// Named "SIGNUPREG", which matches the registration branch of handleDocument.
			this.loadTask = new ServerRequestTask(this, "SIGNUPREG", params).execute();
		}
		else 
			if (message) {
	 	  		// show the error message
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	  			alertDialog.setTitle(getString(R.string.lbl_erroreoperazione));
		  	  	// The trailing newline of the last message is dropped before the messages are
		  	  	// shown.
		  	  	alertDialog.setMessage(outputMessage.substring(0, (outputMessage.length() - 1)));
		  	  	alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
		  	    public void onClick(DialogInterface dialog, int which) {
		  	    }
		      	});
				alertDialog.show();	
	  		}

	}

	/**
	 * Builds a new session on every call and asks for the email and user_birthday permissions.
	 * Failures only show a dialog and leave the screen open.
	 */
	public void loginWithFacebook() {
		
    	try {
	        List<String> permissions = new ArrayList<String>();
	        permissions.add("email");
	        permissions.add("user_birthday");
	        activeSession = new Session.Builder(this).build();
	        // The callback is added before the session is opened, so sessionCallback receives
	        // every state change that opening causes.
	        activeSession.addCallback(sessionCallback);
	        Session.OpenRequest openRequest = new Session.OpenRequest(this);
	        // The session is given this fixed request code; onActivityResult forwards each result
	        // to the session, which handles the login's reply.
	        openRequest.setRequestCode(64206);
	        openRequest.setPermissions(permissions);
	        activeSession.openForPublish(openRequest);
    	} catch (Exception ex) {
      		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
      		alertDialog.setMessage(getString(R.string.lbl_erroreope));
      		alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
      		alertDialog.show();                            		
    	}
    }

	/**
	 * The Facebook profile request has answered: the profile is read only once, so the session is
	 * closed and its token cleared, as the Facebook login does.
	 */
	void onGraphUserReceived() {
		try {
			// The session is closed only when one exists and is still open. Any exception while
			// closing is ignored.
			if (activeSession != null && !activeSession.isClosed()) {
				activeSession.closeAndClearTokenInformation();
			}
		} catch (Exception ex) {
		}
	}

	void onSessionStateChange(Session session, SessionState state, Exception exception) {
        
    	try {
    		
        	// Events are compared by reference against the session this activity built, so they
        	// are ignored for any other session.
        	if (session == activeSession) {
                if (state.isOpened()) {
                	// Once the session is open, a single profile request runs asynchronously, with
                	// RegistraFacebookUserCallback receiving the answer. A closed state does
                	// nothing here.
                	Request.executeBatchAsync(Request.newMeRequest(session, new RegistraFacebookUserCallback(this)));
                } else if (state.isClosed()) {
                }
            }
    	} catch (Exception ex) {
          	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
          	alertDialog.setMessage(getString(R.string.lbl_erroreope));
          	alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    	        }
    		});
          	alertDialog.show();                            		
    	}
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	try {
	        // The superclass gets the result first; then, if a session was started, it is passed
	        // on so the login flow can finish and fire the state callback.
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        if (activeSession != null) {
	            activeSession.onActivityResult(this, requestCode, resultCode, data);
	        }
    	} catch(Exception ex) {
          	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
          	alertDialog.setMessage(getString(R.string.lbl_erroreope));
          	alertDialog.setButton(getString(R.string.btn_ok), new OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    	        }
    		});
          	alertDialog.show();                            		
    	}
    }

}
