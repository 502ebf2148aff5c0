/*
 * Shows a customer's additional contacts as editable forms and lets the user add one new contact,
 * sending each change to a web service. newInstance packs the contacts, edit flag and customer id
 * into the arguments, and onCreate reads them back. onCreateView filters out the main contact,
 * builds one form per remaining contact, wires the floating button to append a blank form, and
 * asks the network provider for a single location fix. The fragment is its own LocationListener:
 * onLocationChanged stores coordinates and provider in fields that the success callbacks of
 * modifyCustomer and registerCustomerAdditionalContact write to the location database before
 * finishing the activity.
 */
package lt.renbevan.picker.fragment.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.CustomerActivity;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.model.RenbevanCustomerContact;
import lt.renbevan.picker.utils.LocationDatabase;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

/**
 * The fragment receives location fixes itself, so it must be unregistered from the LocationManager
 * when its view is destroyed.
 */
public class CustomerContactsFragment extends Fragment implements LocationListener
{
	private View                                mRootView;
	/**
	 * The full list comes from the arguments; the additional list is built only in edit mode with
	 * more than one contact, and otherwise stays null.
	 */
	private ArrayList<RenbevanCustomerContact>     mRenbevanCustomerContacts, mRenbevanCustomerAdditionalContacts;
	/**
	 * Stays false when no arguments were supplied.
	 */
	private boolean                             mIsForEdit = false;
	/**
	 * Set by newInstance, and set again in onAttach when the host is a CustomerActivity; it is
	 * used for system services and to finish the screen.
	 */
	private CustomerActivity                    mCustomerActivity;
	private int                                 mCustomerId;
	private FloatingActionButton                fabAddNewContact;

	// LocationAPI
	LocationDatabase                            mLocationDatabase;
	/**
	 * These defaults, with provider "none", are what gets stored if no location fix arrives before
	 * a web-service call succeeds.
	 */
	private double                              mLocationLatitude  = 0.0, mLocationLongitude = 0.0;
	private String                              mProvider = "none";

	/**
	 * fragmentName is the canonical class name, used as the analytics screen name and as the label
	 * passed to the error handler.
	 */
	private String                              TAG = getClass().getSimpleName(),
			fragmentName = getClass().getCanonicalName();

	/**
	 * The activity reference is set directly on the instance, not in the bundle, so only the three
	 * bundle values survive recreation; onAttach supplies the activity again.
	 */
	public static CustomerContactsFragment newInstance(final CustomerActivity customerActivity, ArrayList<RenbevanCustomerContact> renbevanCustomerContacts,
													   boolean forEdit, int customerId)
	{
		CustomerContactsFragment    fragment = new CustomerContactsFragment();
		Bundle                      args = new Bundle();
		args.putParcelableArrayList("customer_contacts", renbevanCustomerContacts);
		args.putBoolean("customer_contacts_is_for_edit", forEdit);
		args.putInt("customer_contacts_customer_id", customerId);
		fragment.setCustomerActivity(customerActivity);
		fragment.setArguments(args);
		return fragment;
	}

	public CustomerContactsFragment setCustomerActivity(final CustomerActivity customerActivity)
	{
		mCustomerActivity = customerActivity;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			// May be null if the key is missing; later code checks for null before using the list.
			mRenbevanCustomerContacts = getArguments().getParcelableArrayList("customer_contacts");
			mIsForEdit = getArguments().getBoolean("customer_contacts_is_for_edit");
			mCustomerId = getArguments().getInt("customer_contacts_customer_id");
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Google Analytics - sending screen data
		PickerLightApplication.gaSendScreenViewEvent(fragmentName);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Removing the listener stops a pending single update from reaching the fragment after its
		// view is gone; this relies on mCustomerActivity being non-null here.
		LocationManager locationManager = (LocationManager) mCustomerActivity.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_customer_contacts, container, false);

		// Get location API class
		mLocationDatabase = new LocationDatabase(mCustomerActivity);
		final LinearLayout customerContactsLayout =  (LinearLayout) mRootView.findViewById(R.id.customer_contacts_layout);
		final TextView txtNoAdditionalContacts = (TextView)mRootView.findViewById(R.id.txt_no_additional_contacts);
		fabAddNewContact =  (FloatingActionButton) mRootView.findViewById(R.id.fab_new_customer_contact);

		// Example: contacts [main, A, B] in edit mode give additional contacts [A, B]. With one
		// contact or fewer, or outside edit mode, the "no additional contacts" message is shown
		// instead.
		if (mIsForEdit && mRenbevanCustomerContacts != null && mRenbevanCustomerContacts.size() > 1)
		{
			// Add all additional customer contacts
			mRenbevanCustomerAdditionalContacts = new ArrayList<>();
			for (RenbevanCustomerContact renbevanCustomerContact : mRenbevanCustomerContacts)
			{
				if (!renbevanCustomerContact.isMainContact)
				{
					mRenbevanCustomerAdditionalContacts.add(renbevanCustomerContact);
				}
			}
		}
		else
		{
			// If there is no additional contacts make message to the TextView
			txtNoAdditionalContacts.setText(R.string.customer_no_additional_contacts);
			txtNoAdditionalContacts.setVisibility(View.VISIBLE);
		}

		// The add button is hidden only for a non-null empty list; a null list leaves it visible.
		if (mRenbevanCustomerContacts != null && mRenbevanCustomerContacts.size() == 0)
		{
			fabAddNewContact.setVisibility(View.GONE);
		}
		else
		{
			fabAddNewContact.setVisibility(View.VISIBLE);
		}


		// ----------------------------------------------------
		// --- Contact details (Other layout) (For edit)
		// ----------------------------------------------------
		if (mIsForEdit && mRenbevanCustomerAdditionalContacts != null && mRenbevanCustomerAdditionalContacts.size() > 0)
		{
			// Show all additional contacts
			for (final RenbevanCustomerContact renbevanCustomerContact : mRenbevanCustomerAdditionalContacts)
			{
				final View customerContact = (View) inflater.inflate(R.layout.customer_contact_layout_item, null);
				LinearLayout layout =  (LinearLayout) customerContact.findViewById(R.id.customer_contact);

				final EditText etxtContactPosition =  (EditText) customerContact.findViewById(R.id.customer_contact_position);
				final EditText etxtContactName =  (EditText) customerContact.findViewById(R.id.customer_contact_name);
				final EditText etxtContactSurname =  (EditText) customerContact.findViewById(R.id.customer_contact_surname);
				final EditText etxtContactTelephone =  (EditText) customerContact.findViewById(R.id.customer_contact_telephone);
				final EditText etxtContactEmail =  (EditText) customerContact.findViewById(R.id.customer_contact_email);
				etxtContactPosition.setText(renbevanCustomerContact.contactPosition);
				etxtContactName.setText(renbevanCustomerContact.contactName);
				etxtContactSurname.setText(renbevanCustomerContact.contactSurname);
				etxtContactTelephone.setText(renbevanCustomerContact.contactTelephone);
				etxtContactEmail.setText(renbevanCustomerContact.contactEmail);

				// A long press on a non-empty telephone field opens the dialer with a "tel:" URI
				// and does not place the call. Returning false leaves the long click unconsumed,
				// so the field's own long-click handling still runs.
				etxtContactTelephone.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						if (etxtContactTelephone.getText().length() > 0)
						{
							// Open dialer with the number
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse("tel:" + etxtContactTelephone.getText().toString()));
							startActivity(callIntent);
						}
						return false;
					}
				});

				// Builds a plain-text send intent with the address as the sole EXTRA_EMAIL
				// recipient and lets the user pick the app through a chooser with an empty title.
				etxtContactEmail.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						if (etxtContactEmail.getText().length() > 0)
						{
							// Send email
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_EMAIL, new String[]{etxtContactEmail.getText().toString()});
							startActivity(Intent.createChooser(intent, ""));
						}
						return false;
					}
				});

				Button btnConfirmContactOperation = (Button) customerContact.findViewById(R.id.btn_customer_operation);

				// Sends the existing contact's id along with the current text of all five fields;
				// forms built here always pass false for the main-contact flag.
				btnConfirmContactOperation.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// At least one field must be filled in
						if (etxtContactPosition.getText().length() > 0 ||
								etxtContactName.getText().length() > 0 ||
								etxtContactSurname.getText().length() > 0 ||
								etxtContactTelephone.getText().length() > 0 ||
								etxtContactEmail.getText().length() > 0)
						{
							// modify existing contact
							modifyCustomer(
									renbevanCustomerContact.contactId,
									etxtContactPosition.getText().toString(),
									etxtContactName.getText().toString(),
									etxtContactSurname.getText().toString(),
									etxtContactTelephone.getText().toString(),
									etxtContactEmail.getText().toString(),
									false);
						}
						else
						{
							// Set error in field
							etxtContactName.setError(getResources().getString(R.string.notification_customer_register));
						}
					}
				});
				// add customer contact layout to contacts layout
				customerContactsLayout.addView(customerContact);
			}
		}

		// ----------------------------------------------------------
		// --- Contact details on OnClick (Other layout) (For add)
		// ----------------------------------------------------------
		fabAddNewContact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each click inflates a fresh blank form. Hiding the button right after means only
				// one new form can be added until the view is created again.
				final View customerContact = (View) inflater.inflate(R.layout.customer_contact_layout_item, null);

				fabAddNewContact.setVisibility(View.GONE);
				txtNoAdditionalContacts.setVisibility(View.GONE);

				LinearLayout layout =  (LinearLayout) customerContact.findViewById(R.id.customer_contact);

				final EditText etxtContactPosition =  (EditText) customerContact.findViewById(R.id.customer_contact_position);
				final EditText etxtContactName =  (EditText) customerContact.findViewById(R.id.customer_contact_name);
				final EditText etxtContactSurname =  (EditText) customerContact.findViewById(R.id.customer_contact_surname);
				final EditText etxtContactTelephone =  (EditText) customerContact.findViewById(R.id.customer_contact_telephone);
				final EditText etxtContactEmail =  (EditText) customerContact.findViewById(R.id.customer_contact_email);
				etxtContactPosition.requestFocus();

				// Declared final so the inner listener can pass it to
				// registerCustomerAdditionalContact.
				final Button btnConfirmContactOperation = (Button) customerContact.findViewById(R.id.btn_customer_operation);

				btnConfirmContactOperation.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// At least one field must be filled in
						if (etxtContactPosition.getText().length() > 0 ||
								etxtContactName.getText().length() > 0 ||
								etxtContactSurname.getText().length() > 0 ||
								etxtContactTelephone.getText().length() > 0 ||
								etxtContactEmail.getText().length() > 0)
						{
							// register new contact
							registerCustomerAdditionalContact(
									mCustomerId,
									etxtContactPosition.getText().toString(),
									etxtContactName.getText().toString(),
									etxtContactSurname.getText().toString(),
									etxtContactTelephone.getText().toString(),
									etxtContactEmail.getText().toString(),
									false,
									btnConfirmContactOperation);
						}
						else
						{
							// Set error in field
							etxtContactName.setError(getResources().getString(R.string.notification_customer_register));
						}
					}
				});
				// add customer contact layout to contacts layout
				customerContactsLayout.addView(customerContact);
			}
		});

		// Request a single location update from the network provider
		LocationManager locationManager = (LocationManager) mCustomerActivity.getSystemService(Context.LOCATION_SERVICE);

		// Wraps the location request so that a SecurityException thrown for missing permission is
		// caught and the screen still opens.
		try
		{
		if (Build.VERSION.SDK_INT >= 23)
		{
			// On API 23 and later, the request is made only if at least one of these three
			// permissions is granted. If none are granted, no request is made and the default
			// coordinates remain.
			if ((mCustomerActivity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					|| (mCustomerActivity.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					|| (mCustomerActivity.checkSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED))
			{
				// Null looper means the callback runs on the calling thread's looper, the main
				// thread here. At most one onLocationChanged call results.
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
			}
		}
		else
		{
			// Below API 23, permissions are granted at install time, so no runtime check is made.
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
		}
		}
		catch (SecurityException e)
		{
			// no location permission: continue without a location update
		}

		return mRootView;
	}

	/**
	 * Shows progress and sends the edit. On success it hides progress, shows a toast, records the
	 * current location under the "modify_customer_additional_contact" action with the contact id,
	 * finishes the activity, and then logs an analytics event. A wrong result status or a
	 * transport error is passed to the error handler.
	 */
	public void modifyCustomer(final int contactId, final String contactPosition, final String contactName, final String contactSurname, final String contactTelephone,
							   final String contactEmail, final boolean isMainContact)
	{
		// Requires the host activity to be a CustomerActivity; otherwise the cast throws.
		final CustomerActivity customerActivity = (CustomerActivity)getActivity();
		customerActivity.showProgress(true, true);

		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener()
		{
			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				try
				{
					customerActivity.showProgress(false, false);

					// Show message to user
					Toast.makeText(getActivity(), "Contact modified.",
							Toast.LENGTH_SHORT).show();

					// Adding information to database of location
					mLocationDatabase.insetLocationData(
							mLocationLatitude,
							mLocationLongitude,
							mProvider,
							"modify_customer_additional_contact",
							contactId);

					// finish activity
					mCustomerActivity.finish();

					// Google Analytics - sending event data [screen, category, action, label]
					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Contact modify success");
				}
				catch (Exception e)
				{
					// Any exception in the success path, such as a database failure, is reported
					// here; once thrown, the later steps (finish and analytics) are skipped.
					RenbevanErrorHandler.exceptionErrorNotification(customerActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject)
			{
				RenbevanErrorHandler.onWrongWsResultStatus(
						jsonObject,
						fragmentName,
						"Contact modify failed",
						customerActivity,
						null);
			}

			@Override
			public void onError(String message)
			{
				RenbevanErrorHandler.exceptionErrorNotification(customerActivity, message);
			}
		};
		WSRequest.modifyContact(
				getActivity().getApplicationContext(), contactId, contactPosition, contactName, contactSurname, contactTelephone, contactEmail, isMainContact, wrListener);
	}

	/**
	 * Works like modifyCustomer, but the location record is keyed by the new contact id read from
	 * "CustomerContactId" in the response. If that key is missing, getInt throws a JSONException,
	 * which the catch reports, and the activity is not finished.
	 */
	public void registerCustomerAdditionalContact(final int customerID, final String contactPosition, final String contactName, final String contactSurname,
												  final String contactTelephone,
												  final String contactEmail, boolean isMainContact, final Button contactOperationAction)
	{
		final CustomerActivity customerActivity = (CustomerActivity)getActivity();
		customerActivity.showProgress(true, true);

		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener()
		{
			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				try
				{
					customerActivity.showProgress(false, false);

					// Show message to user
					Toast.makeText(getActivity(), "Customer additional contact registered.",
							Toast.LENGTH_SHORT).show();

					// Get new contact id
					int customerContactId = jsonObject.getInt("CustomerContactId");

					// Adding information to database of location
					mLocationDatabase.insetLocationData(
							mLocationLatitude,
							mLocationLongitude,
							mProvider,
							"register_customer_additional_contact",
							customerContactId);

					// finish activity
					mCustomerActivity.finish();

					// Google Analytics - sending event data [screen, category, action, label]
					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Customer additional contact register success");
				}
				catch (Exception e)
				{
					RenbevanErrorHandler.exceptionErrorNotification(customerActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject)
			{
				RenbevanErrorHandler.onWrongWsResultStatus(
						jsonObject,
						fragmentName,
						"Customer additional contact register failed",
						customerActivity,
						null);
			}

			@Override
			public void onError(String message)
			{
				RenbevanErrorHandler.exceptionErrorNotification(customerActivity, message);
			}
		};
		// Sends with the application context, so the request does not hold the activity; the
		// listener still refers to it through customerActivity.
		WSRequest.registerCustomerContact(
				getActivity().getApplicationContext(), customerID, contactPosition, contactName, contactSurname, contactTelephone, contactEmail, isMainContact, wrListener);
	}

	/**
	 * Restores the activity reference after recreation, when newInstance's setter was not called.
	 * Under a MainDashboardActivity host, it reports section 5 for the action bar instead.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		if (activity instanceof CustomerActivity)
		{
			mCustomerActivity = (CustomerActivity) activity;
		}

		// Update actionbar
		if (activity instanceof MainDashboardActivity)
		{
			((MainDashboardActivity) activity).onSectionAttached(5);
		}
	}


	/**
	 * Find the first empty EditText in the layout
	 * @param v root/main layout
	 * @param contactPositionEditText EditText field to skip
	 * @return first empty EditText, or null if there is none
	 */
	private EditText traverseEditTexts(ViewGroup v, EditText contactPositionEditText)
	{
		// Walks the layout depth first and returns the first EditText with empty text, skipping
		// the given field. Example: position(empty, skipped), name("A"), a nested group holding
		// surname(empty) gives surname.
		EditText invalidFiled = null;

		for (int i = 0; i < v.getChildCount(); i++)
		{
			View child = v.getChildAt(i);
			if (child instanceof EditText && child != contactPositionEditText)
			{
				EditText text = (EditText) child;
				if (text.getText().length() == 0)
				{
					return text;
				}
			}
			else if (child instanceof ViewGroup)
			{
				// Recurses into nested groups; the first non-null result stops the loop, so
				// earlier children win over later ones.
				invalidFiled = traverseEditTexts((ViewGroup) child, contactPositionEditText);
				if (invalidFiled != null)
				{
					break;
				}
			}
		}
		return invalidFiled;
	}

	/**
	 * Focuses the first empty field and sets the shared error text on it. Returns true only when
	 * every EditText other than firstEditText has text.
	 */
	private boolean validateFields(LinearLayout customerContact, EditText firstEditText)
	{
		EditText invalid = traverseEditTexts(customerContact, firstEditText);
		if (invalid != null)
		{
			invalid.requestFocus();
			invalid.setError(getResources().getString(R.string.notification_customer_register));
		}
		return invalid == null;
	}

	/**
	 * Overwrites the shared fields; a later success callback stores whatever values are current at
	 * that time.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		mLocationLatitude   = location.getLatitude();
		mLocationLongitude  = location.getLongitude();
		mProvider           = location.getProvider();
	}

	/**
	 * No-op; only onLocationChanged updates state.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{

	}

	@Override
	public void onProviderEnabled(String provider)
	{

	}

	@Override
	public void onProviderDisabled(String provider)
	{

	}
}
