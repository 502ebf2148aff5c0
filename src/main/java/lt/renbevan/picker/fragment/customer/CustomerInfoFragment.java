/*
 * Shows a customer form that either registers a new customer or edits an existing one, depending
 * on the "customer_is_for_edit" argument. The arguments bundle is unpacked in onCreate, and
 * onCreateView then fills the views and wires the click handlers. Country, city, class, payment
 * terms and discount catalog are picked through list dialogs whose adapters report back through
 * the CustomerEditListCallbacks methods, which write the choice into the shared mCustomerInfo.
 * Saving sends the customer to the web service and, on success, chains a main-contact register or
 * modify call before finishing the host activity. A single network location update fills the
 * latitude, longitude and provider fields, which are logged to LocationDatabase after each
 * successful call.
 */
package lt.renbevan.picker.fragment.customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.CustomerActivity;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.CityListAdapter;
import lt.renbevan.picker.adapters.ClassesListAdapter;
import lt.renbevan.picker.adapters.CountryListAdapter;
import lt.renbevan.picker.adapters.DiscountAgreementCatalogListAdapter;
import lt.renbevan.picker.adapters.PaymentTermsListAdapter;
import lt.renbevan.picker.iterfaces.CustomerEditListCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerCity;
import lt.renbevan.picker.model.RenbevanCustomerClass;
import lt.renbevan.picker.model.RenbevanCustomerContact;
import lt.renbevan.picker.model.RenbevanCustomerCountry;
import lt.renbevan.picker.model.RenbevanCustomerDiscountAgreementCatalog;
import lt.renbevan.picker.model.RenbevanCustomerInfo;
import lt.renbevan.picker.model.RenbevanCustomerPaymentTerms;
import lt.renbevan.picker.utils.LocationDatabase;
import lt.renbevan.picker.utils.WSRequest;
import lt.renbevan.picker.utils.WSRequest.WSRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the form, the fragment is the LocationListener for its own one-shot location request and
 * the callback target of the picker adapters. It needs a non-null customer_info argument in both
 * modes, because the save handlers and every selection callback read or write mCustomerInfo.
 */
public class CustomerInfoFragment extends Fragment implements LocationListener, CustomerEditListCallbacks {

	/**
	 * fragmentName, the canonical class name, is the source label passed to the screen-view and
	 * event reporting calls and to the error handler.
	 */
	private String TAG, fragmentName;
	
	private View mRootView;
	private CustomerActivity mCustomerActivity;
	private ImageButton mBtnCustomerLocation;
	private EditText etxtCompanyCode;
	private EditText etxtCompanyVatCode;
	private EditText etxtCompanyName;
	private EditText etxtCompanyCountry;
	private EditText etxtCompanyCity;
	private EditText etxtCompanyAddress;
	private EditText etxtCompanyGps;
	private EditText etxtCompanyClasses;
	private EditText etxtCompanyPaymentTerms;
	private EditText etxtCompanyDiscountAgreementCatalog;
	private EditText etxtContactPosition;
	private EditText etxtContactName;
	private EditText etxtContactSurname;
	private EditText etxtContactTelephone;
	private EditText etxtContactEmail;
	/**
	 * Holds the lookup selections, country, city, class, payment terms and discount catalog, that
	 * the picker callbacks set and the save handlers turn into ids.
	 */
	private RenbevanCustomerInfo mCustomerInfo;
	/**
	 * The first contact in mCustomerContacts flagged as main, found only in edit mode; null means
	 * saving registers a new main contact instead of modifying one.
	 */
	private RenbevanCustomerContact mCustomerMainContact;
	/**
	 * True for edit mode, false for register mode; it decides the button label, the save handler
	 * and whether a fix prefills the address.
	 */
	private boolean mIsForEdit;
	/**
	 * Zero on both axes means no fix has arrived yet; createGpsDialog and its confirm button test
	 * for non-zero before using them. A real fix lying exactly on the equator or the prime
	 * meridian would read the same as no fix.
	 */
	private double mLocationLatitude, mLocationLongitude;
	/**
	 * Starts as "none" and is replaced by the provider name of the fix, so location rows logged
	 * before any fix carry "none".
	 */
	private String mProvider;
	private ArrayList<RenbevanCustomerCountry> mCustomerCountries;
	/**
	 * Null until getCustomerCities gets a response; the city field's click handler uses that null
	 * to tell whether a country has been chosen yet.
	 */
	private ArrayList<RenbevanCustomerCity> mCustomerCities;
	private ArrayList<RenbevanCustomerClass> mCustomerClasses;
	private ArrayList<RenbevanCustomerContact> mCustomerContacts;
	private ArrayList<RenbevanCustomerPaymentTerms> mCustomerPaymentTerms;
	private ArrayList<RenbevanCustomerDiscountAgreementCatalog> mCustomerDiscountAgreementCatalogs;
	LocationDatabase mLocationDatabase;
	/**
	 * Set only when the user confirms the GPS dialog while a fix is held; only then do the save
	 * handlers send the new fix instead of "0.0" or the stored coordinates.
	 */
	private boolean mModifyLocation = false;
	
	/**
	 * Packs the lookup lists, the mode flag, the customer and its contacts into the arguments
	 * bundle under the keys onCreate reads back. The activity reference is set directly, not
	 * stored in the bundle, so after recreation only onAttach restores it.
	 */
	public static CustomerInfoFragment newInstance(CustomerActivity activity, ArrayList<RenbevanCustomerCountry> customerCountries,
			ArrayList<RenbevanCustomerPaymentTerms> paymentTerms,
			ArrayList<RenbevanCustomerDiscountAgreementCatalog> discountAgreementCatalogs,
			ArrayList<RenbevanCustomerClass> customerClasses, boolean isForEdit,
			RenbevanCustomerInfo customerInfo, ArrayList<RenbevanCustomerContact> customerContacts) {
		CustomerInfoFragment fragment = new CustomerInfoFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("customer_countries", customerCountries);
		args.putParcelableArrayList("customer_payment_terms", paymentTerms);
		args.putParcelableArrayList("customer_discount_agreement_catalogs", discountAgreementCatalogs);
		args.putParcelableArrayList("customer_customer_classes", customerClasses);
		args.putBoolean("customer_is_for_edit", isForEdit);
		args.putParcelable("customer_info", customerInfo);
		args.putParcelableArrayList("customer_contacts", customerContacts);
		fragment.setCustomerActivity(activity);
		fragment.setArguments(args);
		return fragment;
	}

	public CustomerInfoFragment setCustomerActivity(
			CustomerActivity customerActivity) {
		mCustomerActivity = customerActivity;
		return this;
	}

	/**
	 * The public no-argument constructor lets the framework recreate the fragment. It starts the
	 * location state at "no fix" (0, 0, "none").
	 */
	public CustomerInfoFragment() {
		mLocationLatitude = 0;
		mLocationLongitude = 0;
		mProvider = "none";
		TAG = getClass().getSimpleName();
		fragmentName = getClass().getCanonicalName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, every list and mCustomerInfo stays null and mIsForEdit stays false.
		if (getArguments() != null) {
			mCustomerCountries = getArguments().getParcelableArrayList("customer_countries");
			mCustomerPaymentTerms = getArguments().getParcelableArrayList("customer_payment_terms");
			mCustomerDiscountAgreementCatalogs = getArguments().getParcelableArrayList("customer_discount_agreement_catalogs");
			mCustomerClasses = getArguments().getParcelableArrayList("customer_customer_classes");
			mIsForEdit = getArguments().getBoolean("customer_is_for_edit");
			mCustomerInfo = getArguments().getParcelable("customer_info");
			mCustomerContacts = getArguments().getParcelableArrayList("customer_contacts");
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Reports a screen view under the canonical class name each time the fragment starts.
	    PickerLightApplication.gaSendScreenViewEvent(fragmentName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_customer_info, container,
				false);
		
		// LocationDatabase is built on the host activity, so mCustomerActivity must already be
		// set, either by newInstance or by onAttach, which runs before this method.
		mLocationDatabase = new LocationDatabase(mCustomerActivity);
		etxtCompanyCode = (EditText) mRootView.findViewById(R.id.customer_info_company_code);
		etxtCompanyVatCode = (EditText) mRootView.findViewById(R.id.customer_info_company_vat_code);
		etxtCompanyName = (EditText) mRootView.findViewById(R.id.customer_info_company_name);
		etxtCompanyCountry = (EditText) mRootView.findViewById(R.id.customer_info_company_country);
		etxtCompanyCity = (EditText) mRootView.findViewById(R.id.customer_info_company_city);
		etxtCompanyAddress = (EditText) mRootView.findViewById(R.id.customer_info_company_address);
		etxtCompanyGps = (EditText) mRootView.findViewById(R.id.customer_info_company_gps);
		etxtCompanyClasses = (EditText) mRootView.findViewById(R.id.customer_info_company_classes);
		etxtCompanyPaymentTerms = (EditText) mRootView.findViewById(R.id.customer_info_company_payment_terms);
		etxtCompanyDiscountAgreementCatalog = (EditText) mRootView.findViewById(R.id.customer_info_company_discount_catalog);
		final EditText etxtCompanyTelephoneMobile = (EditText) mRootView.findViewById(R.id.customer_info_company_telephone_mobile);
		final EditText etxtCompanyTelephone1 = (EditText) mRootView.findViewById(R.id.customer_info_company_telephone1);
		final EditText etxtCompanyTelephone2 = (EditText) mRootView.findViewById(R.id.customer_info_company_telephone2);
		final EditText etxtCompanyEmail = (EditText) mRootView.findViewById(R.id.customer_info_company_email);
		final EditText etxtCompanyNote = (EditText) mRootView.findViewById(R.id.customer_info_company_note);
		mBtnCustomerLocation = (ImageButton) mRootView.findViewById(R.id.btn_customer_info_gps);
		mBtnCustomerLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createGpsDialog();
			}
		});
		etxtContactPosition = (EditText) mRootView.findViewById(R.id.customer_info_main_contact_position);
		etxtContactName = (EditText) mRootView.findViewById(R.id.customer_info_main_contact_name);
		etxtContactSurname = (EditText) mRootView.findViewById(R.id.customer_info_main_contact_surname);
		etxtContactTelephone = (EditText) mRootView.findViewById(R.id.customer_info_main_contact_telephone);
		etxtContactEmail = (EditText) mRootView.findViewById(R.id.customer_info_main_contact_email);
		
		Button btnConfirmCustomerOperation = (Button) mRootView.findViewById(R.id.btn_register_customer);
		
		etxtCompanyCountry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createCustomerCountriesDialog();
			}
		});
		
		// Picking a city needs a loaded city list. Before any country's cities are fetched, the
		// click marks the country field with an error instead of opening the picker.
		etxtCompanyCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCustomerCities != null) {
					createCustomerCitiesDialog();	
				} else {
					etxtCompanyCountry.requestFocus();
					etxtCompanyCountry.setError(getResources().getString(R.string.notification_customer_register));
				}
			}
		});
		
		etxtCompanyPaymentTerms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createCustomerPaymentTermsDialog();
			}
		});
		
		etxtCompanyDiscountAgreementCatalog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createCustomerDiscountAgreementCatalogDialog();
			}
		});
		
		etxtCompanyClasses.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createCustomerClassesDialog();
				
			}
		});
		
		// Asks for one update from the network provider. The null looper makes the callback arrive
		// on the calling thread's looper, here the main thread, and onLocationChanged then stores
		// the fix.
		LocationManager locationManager = (LocationManager) mCustomerActivity.getSystemService(mCustomerActivity.LOCATION_SERVICE);
		try {
			// On API 23 and above the request is made only when at least one of the three
			// permission checks passes; below 23 it is made unconditionally.
			if (Build.VERSION.SDK_INT >= 23) {
				if (mCustomerActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || 
					mCustomerActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || 
					mCustomerActivity.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
					locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
				}
			} else {
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
			}
		} catch (SecurityException e) {
			// no location permission: continue without a location update
		}
		
		// Register mode: the GPS field starts as "not set", and the save button runs the checks
		// and the registration below.
		if (!mIsForEdit) {
			etxtCompanyGps.setText(mCustomerActivity.getResources().getString(R.string.notification_gps_not_set));
			btnConfirmCustomerOperation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Only the name and the country are required. The first empty one gets focus
					// and the error, so at most one error shows per tap.
					if (etxtCompanyName.getText().length() == 0) {
						etxtCompanyName.requestFocus();
						etxtCompanyName.setError(getResources().getString(R.string.notification_customer_register));
					} else if (etxtCompanyCountry.getText().length() == 0) {
						etxtCompanyCountry.requestFocus();
						etxtCompanyCountry.setError(getResources().getString(R.string.notification_customer_register));
					} else {
						// The coordinates default to the string "0.0" and are replaced by the live
						// fix only after the user confirmed it in the GPS dialog.
						String gpsLocationLatitude = "0.0";
						String gpsLocationLongitude = "0.0";
						if (mModifyLocation) {
							gpsLocationLatitude = String.valueOf(mLocationLatitude);
							gpsLocationLongitude = String.valueOf(mLocationLongitude);
						}
						
						// Each lookup that was never picked is sent as a null id. Unlike the edit
						// path, an object whose id is 0 still sends 0.
						Integer countryIdInt = null;
						if (mCustomerInfo.customerCountry != null) {
							countryIdInt = mCustomerInfo.customerCountry.id;
						}
						Integer cityIdInt = null;
						if (mCustomerInfo.customerCity != null) {
							cityIdInt = mCustomerInfo.customerCity.id;
						}
						Integer customerClassIdInt = null;
						if (mCustomerInfo.customerClass != null) {
							customerClassIdInt = mCustomerInfo.customerClass.id;
						}
						Integer paymentTermsIdInt = null;
						if (mCustomerInfo.paymentTerms != null) {
							paymentTermsIdInt = mCustomerInfo.paymentTerms.id;
						}
						Integer discountAgreementCatalogIdInt = null;
						if (mCustomerInfo.discountAgreementCatalog != null) {
							discountAgreementCatalogIdInt = mCustomerInfo.discountAgreementCatalog.id;
						}
						registerCustomer(etxtCompanyCode.getText().toString(), 
								etxtCompanyVatCode.getText().toString(), 
								etxtCompanyName.getText().toString(),
								countryIdInt, 
								cityIdInt, 
								etxtCompanyAddress.getText().toString(),
								customerClassIdInt,
								paymentTermsIdInt,
								discountAgreementCatalogIdInt,
								etxtCompanyTelephoneMobile.getText().toString(),
								etxtCompanyTelephone1.getText().toString(),
								etxtCompanyTelephone2.getText().toString(),
								etxtCompanyEmail.getText().toString(),
								etxtCompanyNote.getText().toString(),
								gpsLocationLatitude,
								gpsLocationLongitude);
					}
				}
			});
		} 
		
		// Edit mode: loads the city list for the stored country so the city picker works straight
		// away, then copies the stored values into the form.
		if (mIsForEdit) {
			if (mCustomerInfo.customerCountry != null) {
				getCustomerCities(mCustomerInfo.customerCountry.id);
			}
			etxtCompanyCode.setText(mCustomerInfo.customerCode);
			etxtCompanyVatCode.setText(mCustomerInfo.customerVatCode);
			etxtCompanyName.setText(mCustomerInfo.customerName);
			if (mCustomerInfo.customerCountry != null && mCustomerInfo.customerCountry.name != null) {
				etxtCompanyCountry.setText(mCustomerInfo.customerCountry.name);
			}
			if (mCustomerInfo.customerCity != null && mCustomerInfo.customerCity.name != null) {
				etxtCompanyCity.setText(mCustomerInfo.customerCity.name);
			}
			etxtCompanyAddress.setText(mCustomerInfo.customerAddress);
			if (mCustomerInfo.customerClass != null && mCustomerInfo.customerClass.name != null) {
				etxtCompanyClasses.setText(mCustomerInfo.customerClass.name);
			}
			if (mCustomerInfo.paymentTerms != null && mCustomerInfo.paymentTerms.name != null) {
				etxtCompanyPaymentTerms.setText(mCustomerInfo.paymentTerms.name);
			}
			if (mCustomerInfo.discountAgreementCatalog != null && mCustomerInfo.discountAgreementCatalog.name != null) {
				etxtCompanyDiscountAgreementCatalog.setText(mCustomerInfo.discountAgreementCatalog.name);	
			}
			etxtCompanyTelephoneMobile.setText(mCustomerInfo.customerTelephoneMobile);
			etxtCompanyTelephone1.setText(mCustomerInfo.customerTelephone1);
			etxtCompanyTelephone2.setText(mCustomerInfo.customerTelephone2);
			etxtCompanyEmail.setText(mCustomerInfo.customerEmail);
			etxtCompanyNote.setText(mCustomerInfo.customerNote);
			// The GPS field reads "set" only when both stored strings are non-null and neither is
			// exactly "0.0". For example, a latitude of "0.0" with a longitude of "25.1" still
			// shows "not set".
			if (mCustomerInfo.customerGpsLa != null && mCustomerInfo.customerGpsLo != null &&
					!mCustomerInfo.customerGpsLa.equals("0.0") && !mCustomerInfo.customerGpsLo.equals("0.0")) {
				etxtCompanyGps.setText(mCustomerActivity.getResources().getString(R.string.notification_gps_is_set));
			} else {
				etxtCompanyGps.setText(mCustomerActivity.getResources().getString(R.string.notification_gps_not_set));
			}
			// Takes the first contact flagged as main. The loop needs mCustomerContacts to be
			// non-null in edit mode.
			for (RenbevanCustomerContact customerContact : mCustomerContacts) {
				if (customerContact.isMainContact) {
					mCustomerMainContact = customerContact;
					break;
				}
			}
			if (mCustomerMainContact != null) {
				etxtContactPosition.setText(mCustomerMainContact.contactPosition);
				etxtContactName.setText(mCustomerMainContact.contactName);
				etxtContactSurname.setText(mCustomerMainContact.contactSurname);
				etxtContactTelephone.setText(mCustomerMainContact.contactTelephone);
				etxtContactEmail.setText(mCustomerMainContact.contactEmail);
			}
			
			// Long-pressing a filled phone field opens the dialer with the number prefilled as a
			// "tel:" URI; ACTION_DIAL does not place the call. The handler returns false, so the
			// long click is not consumed and default long-press handling still runs.
			etxtCompanyTelephoneMobile.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (etxtCompanyTelephoneMobile.getText().length() > 0) {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + etxtCompanyTelephoneMobile.getText().toString()));
						startActivity(callIntent);
					}
					return false;
				}
			});
			
			etxtCompanyTelephone1.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (etxtCompanyTelephone1.getText().length() > 0) {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + etxtCompanyTelephone1.getText().toString()));
						startActivity(callIntent);
					}
					return false;
				}
			});
			
			etxtCompanyTelephone2.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (etxtCompanyTelephone2.getText().length() > 0) {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + etxtCompanyTelephone2.getText().toString()));
						startActivity(callIntent);
					}
					return false;
				}
			});
			
			// Long-pressing a filled email field offers a send intent addressed to that one
			// address through a chooser with an empty title.
			etxtCompanyEmail.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if (etxtCompanyEmail.getText().length() > 0) {
						Intent intent=new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("plain/text");
						intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { etxtCompanyEmail.getText().toString()});
						startActivity(Intent.createChooser(intent, ""));
					}
					return false;
				}
			});
			
			etxtContactTelephone.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (etxtContactTelephone.getText().length() > 0) {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + etxtContactTelephone.getText().toString()));
						startActivity(callIntent);
					}
					return false;
				}
			});
			
			etxtContactEmail.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (etxtContactEmail.getText().length() > 0) {
						Intent intent=new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("plain/text");
						intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { etxtContactEmail.getText().toString()});
						startActivity(Intent.createChooser(intent, ""));
					}
					return false;
				}
			});
		}
		
		// Edit mode replaces the button label and installs a save handler that has no
		// required-field checks.
		if (mIsForEdit) {
			btnConfirmCustomerOperation.setText(getResources().getString(R.string.customer_modify_btn));
			btnConfirmCustomerOperation.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String gpsLocationLatitude = "0.0";
					String gpsLocationLongitude = "0.0";
					// The coordinates are chosen in this order: the confirmed live fix first, then
					// the stored strings if both are non-null, otherwise "0.0" for both.
					if (mModifyLocation) {
						gpsLocationLatitude = String.valueOf(mLocationLatitude);
						gpsLocationLongitude = String.valueOf(mLocationLongitude);
					} else if (mCustomerInfo.customerGpsLa != null && mCustomerInfo.customerGpsLo != null){
						gpsLocationLatitude = mCustomerInfo.customerGpsLa;
						gpsLocationLongitude = mCustomerInfo.customerGpsLo;
					}
					
					// Here an id of 0 counts as unset and is sent as null. For example, a catalog
					// object with id 0 gives discountAgreementCatalogIdInt = null.
					Integer countryIdInt = null;
					if (mCustomerInfo.customerCountry != null &&
							mCustomerInfo.customerCountry.id != 0) {
						countryIdInt = mCustomerInfo.customerCountry.id;
					}
					Integer cityIdInt = null;
					if (mCustomerInfo.customerCity != null && 
							mCustomerInfo.customerCity.id != 0) {
						cityIdInt = mCustomerInfo.customerCity.id;
					}
					Integer customerClassIdInt = null;
					if (mCustomerInfo.customerClass != null &&
							mCustomerInfo.customerClass.id != 0) {
						customerClassIdInt = mCustomerInfo.customerClass.id;
					}
					Integer paymentTermsIdInt = null;
					if (mCustomerInfo.paymentTerms != null &&
							mCustomerInfo.paymentTerms.id != 0) {
						paymentTermsIdInt = mCustomerInfo.paymentTerms.id;
					}
					Integer discountAgreementCatalogIdInt = null;
					if (mCustomerInfo.discountAgreementCatalog != null &&
							mCustomerInfo.discountAgreementCatalog.id != 0) {
						discountAgreementCatalogIdInt = mCustomerInfo.discountAgreementCatalog.id;
					}
					
					// The customer id comes from the stored record, not from the form.
					modifyCustomer(mCustomerInfo.customerId, 
							etxtCompanyCode.getText().toString(), 
							etxtCompanyVatCode.getText().toString(), 
							etxtCompanyName.getText().toString(),
							countryIdInt, 
							cityIdInt, 
							etxtCompanyAddress.getText().toString(),
							customerClassIdInt, 
							paymentTermsIdInt, 
							discountAgreementCatalogIdInt,
							etxtCompanyTelephoneMobile.getText().toString(),
							etxtCompanyTelephone1.getText().toString(),
							etxtCompanyTelephone2.getText().toString(),
							etxtCompanyEmail.getText().toString(),
							etxtCompanyNote.getText().toString(),
							gpsLocationLatitude,
							gpsLocationLongitude);
				}
			});
		}
		return mRootView;
	}

	/**
	 * Fetches the cities of one country and replaces mCustomerCities with the result. The progress
	 * indicator is hidden again only on the success path after parsing.
	 */
	public void getCustomerCities(int countryId) {
		mCustomerActivity.showProgress(true, true);
		WSRequestListener wrCustomerCitiesListener = new WSRequestListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {

				try {
					
					// A fresh list is made before parsing, so a response with no cities still
					// leaves a non-null, empty list, and the city field then opens an empty picker
					// instead of flagging the country.
					mCustomerCities = new ArrayList<RenbevanCustomerCity>();
					
					// JSONObject.isNull is true both for a missing key and for a JSON null, and
					// both lead to the empty list.
					if (!jsonObject.isNull("Cities")) {
						
						JSONArray jsonCustomerCitiesArray = jsonObject.getJSONArray("Cities");
						
						if (jsonCustomerCitiesArray.length() >= 1) {
							for (int i = 0; i < jsonCustomerCitiesArray.length(); i++) {
								// Each entry must carry Code, Id and Name; a missing key throws
								// JSONException, which the catch below reports.
								mCustomerCities.add(new RenbevanCustomerCity(
										jsonCustomerCitiesArray.getJSONObject(i).getString("Code"),
										jsonCustomerCitiesArray.getJSONObject(i).getInt("Id"),
										jsonCustomerCitiesArray.getJSONObject(i).getString("Name")));
							}
						}
					}
					
					mCustomerActivity.showProgress(false, true);
					
				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(mCustomerActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get customer cities failed", mCustomerActivity, null);
			}

			@Override
			public void onError(String message) {
				RenbevanErrorHandler.exceptionErrorNotification(mCustomerActivity, message);
			}
		};
		WSRequest.getCustomerCities(getActivity().getApplicationContext(), countryId, wrCustomerCitiesListener);
	}
	
	/**
	 * Sends a new customer. The progress shown here stays up through a chained contact call, which
	 * is the one that hides it.
	 */
	public void registerCustomer(String code, String vatNo, String name, Integer countryId, Integer cityId, String address,
			Integer customerClass, Integer paymentTerms, Integer discountAgreementCatalog, String telMob, String tel1, String tel2, String email, String note, String gpsLatitude, String gpsLongitude) {
	
		// The cast requires the host to be a CustomerActivity. It is captured once so the
		// callbacks report errors to that activity.
		final CustomerActivity customerActivity = (CustomerActivity) getActivity();
		
		customerActivity.showProgress(true, true);
		
		WSRequestListener wrListener = new WSRequestListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					Toast.makeText(getActivity(), "Customer registered.", Toast.LENGTH_SHORT).show();
					int customerId = jsonObject.getInt("CustomerId");
					// Logs the held fix, or zeros and "none" if none arrived, tagged
					// "register_customer" against the new customer id from the response.
					mLocationDatabase.insetLocationData(mLocationLatitude, mLocationLongitude, mProvider, "register_customer", customerId);
					mCustomerActivity.setNewCustomerAdded(true);
					
					// A main contact is registered only if at least one of the five contact fields
					// has text; otherwise the activity finishes at once.
					if (etxtContactPosition.getText().length() > 0 || 
							etxtContactName.getText().length() > 0 ||
							etxtContactSurname.getText().length() > 0 ||
							etxtContactTelephone.getText().length() > 0 ||
							etxtContactEmail.getText().length() > 0) {
						registerCustomerMainContact(customerId, 
								etxtContactPosition.getText().toString(), 
								etxtContactName.getText().toString(), 
								etxtContactSurname.getText().toString(), 
								etxtContactTelephone.getText().toString(), 
								etxtContactEmail.getText().toString(), 
								true);
					} else {
						mCustomerActivity.finish();
					}
					PickerLightApplication.gaSendEvent(fragmentName,"Order", "Result", "Customer register success");
				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(customerActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Customer register failed", customerActivity, null);
			}

			@Override
			public void onError(String message) {
				RenbevanErrorHandler.exceptionErrorNotification(customerActivity, message);
			}
		};
		WSRequest.registerCustomer(getActivity().getApplicationContext(), code, vatNo, name, countryId, cityId, address, customerClass, paymentTerms,
				discountAgreementCatalog, telMob, tel1, tel2, email, note, gpsLatitude, gpsLongitude, wrListener);
	}
	
	/**
	 * Registers a contact for a customer id. It does not show progress itself, because it is only
	 * called from the success path of a customer call that already did.
	 */
	public void registerCustomerMainContact(int customerID, String position, String name, String surname, String telephone, String email, boolean isMain) {
		final CustomerActivity customerActivity = (CustomerActivity) getActivity();
		
		WSRequestListener wrListener = new WSRequestListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Hides the progress started by the customer call, logs the location against
					// the new contact id, then finishes the host activity.
					customerActivity.showProgress(false, false);
					Toast.makeText(getActivity(), "Customer contact registered.", Toast.LENGTH_SHORT).show();
					int customerContactId = jsonObject.getInt("CustomerContactId");
					mLocationDatabase.insetLocationData(mLocationLatitude, mLocationLongitude, mProvider, "register_main_contact", customerContactId);
					mCustomerActivity.finish();
					PickerLightApplication.gaSendEvent(fragmentName,"Order", "Result", "Customer contact register success");
				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(customerActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Customer contact register failed", customerActivity, null);
			}

			@Override
			public void onError(String message) {
				RenbevanErrorHandler.exceptionErrorNotification(customerActivity, message);
			}
		};
		WSRequest.registerCustomerContact(getActivity().getApplicationContext(), customerID, position, name, surname, telephone, email, isMain, wrListener);
	}
	
	/**
	 * Sends the edited customer. On success the main contact is modified, registered or skipped,
	 * and the location is logged.
	 */
	public void modifyCustomer(int customerId, String code, String vatNo, String name, Integer countryId,
			Integer cityId, String address, Integer customerClass,
			Integer paymentTerms, Integer discountAgreementCatalog,
			String telMob, String tel1, String tel2, String email,
			String note, String gpsLatitude, String gpsLongitude) {
		
		final CustomerActivity customerActivity = (CustomerActivity) getActivity();
		
		customerActivity.showProgress(true, true);
		
		WSRequestListener wrListener = new WSRequestListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					Toast.makeText(getActivity(), "Customer modified.", Toast.LENGTH_SHORT).show();
					// Passes the edited name back to the host activity.
					mCustomerActivity.setNewCustomerName(etxtCompanyName.getText().toString());
					// An existing main contact is always modified, even when all its fields were
					// cleared. Without one, a new main contact is registered only if some contact
					// field has text.
					if (mCustomerMainContact != null) {
						modifyCustomerContact(mCustomerMainContact.contactId, etxtContactPosition.getText().toString(), 
								etxtContactName.getText().toString(), 
								etxtContactSurname.getText().toString(), 
								etxtContactTelephone.getText().toString(), 
								etxtContactEmail.getText().toString(), 
								true);
					} else {
						if (etxtContactPosition.getText().length() > 0 || 
								etxtContactName.getText().length() > 0 ||
								etxtContactSurname.getText().length() > 0 ||
								etxtContactTelephone.getText().length() > 0 ||
								etxtContactEmail.getText().length() > 0) {
							registerCustomerMainContact(customerId, 
									etxtContactPosition.getText().toString(), 
									etxtContactName.getText().toString(), 
									etxtContactSurname.getText().toString(), 
									etxtContactTelephone.getText().toString(), 
									etxtContactEmail.getText().toString(), 
									true);
						} else {
							mCustomerActivity.finish();
						}
					}	
					// This runs right after the branch above. A chained request is still pending,
					// and finish() only schedules the activity's end, so the location row is
					// written either way.
					mLocationDatabase.insetLocationData(mLocationLatitude, mLocationLongitude, mProvider, "modify_customer", customerId);
					PickerLightApplication.gaSendEvent(fragmentName,"Order", "Result", "Customer modify success");
				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(customerActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Customer modify failed", customerActivity, null);
			}

			@Override
			public void onError(String message) {
				RenbevanErrorHandler.exceptionErrorNotification(customerActivity, message);
			}
		};
		WSRequest.modifyCustomer(getActivity().getApplicationContext(), customerId, code, vatNo, name, countryId, cityId, address, customerClass, paymentTerms, discountAgreementCatalog, telMob, tel1, tel2,
				email, note, gpsLatitude, gpsLongitude, wrListener);
	}

	/**
	 * Updates an existing contact by id. Like registerCustomerMainContact, it relies on the
	 * caller's progress indicator and hides it on success.
	 */
	public void modifyCustomerContact(int contactId, String position, String name, String surname, String telephone, String email, boolean isMain) {
		final CustomerActivity customerActivity = (CustomerActivity) getActivity();
		
		WSRequestListener wrListener = new WSRequestListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					customerActivity.showProgress(false, false);
					Toast.makeText(getActivity(), "Contact modified.", Toast.LENGTH_SHORT).show();
					// The row is keyed by the contact id, not by the customer id.
					mLocationDatabase.insetLocationData(mLocationLatitude, mLocationLongitude, mProvider, "modify_main_contact", contactId);
					mCustomerActivity.finish();
					PickerLightApplication.gaSendEvent(fragmentName,"Order", "Result", "Contact modify success");
				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(customerActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Contact modify failed", customerActivity, null);
			}

			@Override
			public void onError(String message) {
				RenbevanErrorHandler.exceptionErrorNotification(customerActivity, message);
			}
		};
		WSRequest.modifyContact(getActivity().getApplicationContext(), contactId, position, name, surname, telephone, email, isMain, wrListener);
	}
	
	/**
	 * Stores the single fix requested in onCreateView and highlights the GPS button. The fix is
	 * sent only if the user later confirms it in the GPS dialog.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// setBackground exists only from API 16, so older versions use the older
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			mBtnCustomerLocation.setBackgroundDrawable(ContextCompat
					.getDrawable(mCustomerActivity,
							R.drawable.btn_bg_active));
		} else {
			mBtnCustomerLocation.setBackground(ContextCompat
					.getDrawable(mCustomerActivity,
							R.drawable.btn_bg_active));
		}
		mLocationLatitude = location.getLatitude();
		mLocationLongitude = location.getLongitude();
		mProvider = location.getProvider();
		// Only in register mode does the fix prefill the address field. If geocoding finds nothing
		// or fails, the field is set to an empty string.
		if (!mIsForEdit) {
			etxtCompanyAddress.setText(getApproxAddress(
					String.valueOf(location.getLatitude()),
					String.valueOf(location.getLongitude())));	
		}

	}

	@Override
	public void onDestroyView() {
		LocationManager locationManager = (LocationManager) mCustomerActivity.getSystemService(mCustomerActivity.LOCATION_SERVICE);
		// Cancels the pending location request so no fix arrives after the views are gone.
		locationManager.removeUpdates(this);
		super.onDestroyView();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	/**
	 * When the provider is off, offers to open the system location settings; Cancel just closes
	 * the dialog.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dialog_gps_disabled_body).setTitle(
				R.string.dialog_gps_disabled_title);
		builder.setPositiveButton(R.string.dialog_btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent settingsIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(settingsIntent);
					}
				});
		builder.setNegativeButton(R.string.dialog_btn_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}
	
	/**
	 * Restores the activity reference when the host is a CustomerActivity; this matters after
	 * recreation, when newInstance's setter was never called.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof CustomerActivity) {
			mCustomerActivity = (CustomerActivity) activity;
		}
		if (activity instanceof MainDashboardActivity) {
			((MainDashboardActivity) activity).onSectionAttached(5);
		}
	}
	

	/**
	 * Reverse-geocodes one coordinate pair and returns the first address line of the single
	 * requested result. It returns "" when there is no result or an IOException occurs; strings
	 * that are not numbers throw NumberFormatException from parseDouble.
	 */
	public String getApproxAddress(String gpsLatitude, String gpsLongitude) {
		Geocoder geocoder = new Geocoder(mCustomerActivity, Locale.getDefault());
		String addressResult = "";
		try {
			List<Address> listAddresses = geocoder.getFromLocation(
					Double.parseDouble(gpsLatitude),
					Double.parseDouble(gpsLongitude), 1);
			if (null != listAddresses && !listAddresses.isEmpty()) {
				addressResult = listAddresses.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
		}

		return addressResult;
	}

	/**
	 * Shows the stored coordinates and their address next to the live fix and its address, and
	 * lets the user adopt the fix.
	 */
	public void createGpsDialog() {
		// custom dialog
		final Dialog dialog = new Dialog(getActivity(),
				R.style.full_screen_dialog);
		// requestWindowFeature must come before setContentView, or the window rejects it. The
		// layout call makes the dialog fill the screen.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_cutomer_location);

		TextView tvCurrentLocationLa = (TextView) dialog
				.findViewById(R.id.current_customer_location_la);
		TextView tvCurrentLocationLo = (TextView) dialog
				.findViewById(R.id.current_customer_location_lo);
		TextView tvCurrentLocationApproxAddress = (TextView) dialog
				.findViewById(R.id.current_customer_location_approx_address);
		TextView tvNewLocationLa = (TextView) dialog
				.findViewById(R.id.new_customer_location_la);
		TextView tvNewLocationLo = (TextView) dialog
				.findViewById(R.id.new_customer_location_lo);
		TextView tvNewApproxAddress = (TextView) dialog
				.findViewById(R.id.new_customer_location_approx_address);

		Button btnCloseDialog = (Button) dialog.findViewById(R.id.btn_dialog_close);
		Button btnConfirmDialog = (Button) dialog.findViewById(R.id.btn_dialog_confirm);
		
		btnConfirmDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set only when a fix has arrived. Without one, the next save keeps
				// the stored or "0.0" coordinates.
				if (mLocationLatitude != 0 && mLocationLongitude != 0) {
					mModifyLocation = true;
					etxtCompanyGps.setText(getResources().getString(R.string.notification_customer_location_edited));
				}
				dialog.dismiss();
			}
		});
		
		// The "current" side is filled only in edit mode with both stored strings present; in
		// register mode it keeps the layout's default text.
		if (mIsForEdit && mCustomerInfo.customerGpsLa != null && mCustomerInfo.customerGpsLo != null) {
			tvCurrentLocationLa.setText(mCustomerInfo.customerGpsLa);
			tvCurrentLocationLo.setText(mCustomerInfo.customerGpsLo);
			tvCurrentLocationApproxAddress
					.setText(getApproxAddress(mCustomerInfo.customerGpsLa,
							mCustomerInfo.customerGpsLo));
		} 
		
		// The "new" side is filled only once a fix has arrived, and it geocodes the fix again each
		// time the dialog opens.
		if (mLocationLatitude != 0 && mLocationLongitude != 0) {
			tvNewLocationLa.setText(String.valueOf(mLocationLatitude));
			tvNewLocationLo.setText(String.valueOf(mLocationLongitude));
			tvNewApproxAddress.setText(getApproxAddress(
					String.valueOf(mLocationLatitude),
					String.valueOf(mLocationLongitude)));
		}
		btnCloseDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Disables the field and shows its text in the hint colour, so it can no longer be focused or
	 * edited.
	 */
	public void makeEditTextNotEditable(EditText editText) {
		editText.setEnabled(false);
		editText.setTextColor(ContextCompat.getColor(getContext(), R.color.item_hint_color));
	}

	/**
	 * Each picker dialog is a titleless dialog with the same list layout. Its adapter gets the
	 * item list, the dialog and this fragment as the CustomerEditListCallbacks target for the
	 * selection.
	 */
	public void createCustomerCountriesDialog() {

		final Dialog customerInfoListDialog = new Dialog(getActivity());
		customerInfoListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customerInfoListDialog.setContentView(R.layout.customer_info_edit_list_layout);
		final ListView lvCustomerInfoList = (ListView) customerInfoListDialog
				.findViewById(R.id.lv_delivery_customers);
		
		final CountryListAdapter countriesListAdapter = new CountryListAdapter(getActivity().getApplicationContext(),
				mCustomerCountries, customerInfoListDialog, CustomerInfoFragment.this);
		
		lvCustomerInfoList.setAdapter(countriesListAdapter);
		
		customerInfoListDialog.show();
	}
	
	/**
	 * Opened only when mCustomerCities is non-null, as checked in the city field's click handler.
	 */
	public void createCustomerCitiesDialog() {

		final Dialog customerInfoListDialog = new Dialog(getActivity());
		customerInfoListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customerInfoListDialog.setContentView(R.layout.customer_info_edit_list_layout);
		final ListView lvCustomerInfoList = (ListView) customerInfoListDialog
				.findViewById(R.id.lv_delivery_customers);
		
		final CityListAdapter cityListAdapter = new CityListAdapter(getActivity().getApplicationContext(),
				mCustomerCities, customerInfoListDialog, CustomerInfoFragment.this);
		
		lvCustomerInfoList.setAdapter(cityListAdapter);
		
		customerInfoListDialog.show();
	}
	
	public void createCustomerClassesDialog() {

		final Dialog customerInfoListDialog = new Dialog(getActivity());
		customerInfoListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customerInfoListDialog.setContentView(R.layout.customer_info_edit_list_layout);
		final ListView lvCustomerInfoList = (ListView) customerInfoListDialog
				.findViewById(R.id.lv_delivery_customers);
		
		final ClassesListAdapter classesListAdapter = new ClassesListAdapter(getActivity().getApplicationContext(),
				mCustomerClasses, customerInfoListDialog, CustomerInfoFragment.this);
		
		lvCustomerInfoList.setAdapter(classesListAdapter);
		
		customerInfoListDialog.show();
	}
	
	public void createCustomerPaymentTermsDialog() {

		final Dialog customerInfoListDialog = new Dialog(getActivity());
		customerInfoListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customerInfoListDialog.setContentView(R.layout.customer_info_edit_list_layout);
		final ListView lvCustomerInfoList = (ListView) customerInfoListDialog
				.findViewById(R.id.lv_delivery_customers);
		
		final PaymentTermsListAdapter paymentTermsListAdapter = new PaymentTermsListAdapter(getActivity().getApplicationContext(),
				mCustomerPaymentTerms, customerInfoListDialog, CustomerInfoFragment.this);
		
		lvCustomerInfoList.setAdapter(paymentTermsListAdapter);
		
		customerInfoListDialog.show();
	}
	
	public void createCustomerDiscountAgreementCatalogDialog() {

		final Dialog customerInfoListDialog = new Dialog(getActivity());
		customerInfoListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customerInfoListDialog.setContentView(R.layout.customer_info_edit_list_layout);
		final ListView lvCustomerInfoList = (ListView) customerInfoListDialog
				.findViewById(R.id.lv_delivery_customers);
		
		final DiscountAgreementCatalogListAdapter discountAgreementCatalogListAdapter = new DiscountAgreementCatalogListAdapter(getActivity().getApplicationContext(),
				mCustomerDiscountAgreementCatalogs, customerInfoListDialog, CustomerInfoFragment.this);
		
		lvCustomerInfoList.setAdapter(discountAgreementCatalogListAdapter);
		
		customerInfoListDialog.show();
	}
	/**
	 * A new country makes the chosen city invalid, so the model's city and the city field are
	 * cleared and the city list is fetched again. Until the response arrives, mCustomerCities
	 * still holds the previous country's cities.
	 */
	@Override
	public void countrySelected(RenbevanCustomerCountry customerCountry) {
		etxtCompanyCountry.setText(customerCountry.name);
		mCustomerInfo.customerCountry = customerCountry;
		mCustomerInfo.customerCity = null;
		etxtCompanyCity.getText().clear();
		getCustomerCities(customerCountry.id);
		
	}

	/**
	 * Stores the picked city on the model read by the save handlers and shows its name.
	 */
	@Override
	public void citySelected(RenbevanCustomerCity customerCity) {
		etxtCompanyCity.setText(customerCity.name);
		mCustomerInfo.customerCity = customerCity;
		
	}

	/**
	 * The selected class is read later as customerClassIdInt by both save handlers.
	 */
	@Override
	public void customerClassSelected(RenbevanCustomerClass customerClass) {
		etxtCompanyClasses.setText(customerClass.name);
		mCustomerInfo.customerClass = customerClass;
		
	}

	/**
	 * The payment terms choice flows into the paymentTerms id of the register or modify request.
	 */
	@Override
	public void paymentTermSelected(RenbevanCustomerPaymentTerms paymentTerms) {
		etxtCompanyPaymentTerms.setText(paymentTerms.name);
		mCustomerInfo.paymentTerms = paymentTerms;
		
	}

	/**
	 * The catalog choice flows into the discountAgreementCatalog id of the register or modify
	 * request.
	 */
	@Override
	public void discountAgreementCatalogSelected(RenbevanCustomerDiscountAgreementCatalog discountAgreementCatalog) {
		etxtCompanyDiscountAgreementCatalog.setText(discountAgreementCatalog.name);
		mCustomerInfo.discountAgreementCatalog = discountAgreementCatalog;
		
	}
}
