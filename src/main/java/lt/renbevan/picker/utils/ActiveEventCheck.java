package lt.renbevan.picker.utils;

import android.content.Context;

import lt.renbevan.picker.model.RenbevanEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the currently active event and turns the JSON into a RenbevanEvent for the listener.
 */
public class ActiveEventCheck {

    private ActiveEventListener mActiveEventListener;

    private Context mContext;

    public ActiveEventCheck(Context context, ActiveEventListener listener) {
        this.mContext = context;
        this.mActiveEventListener = listener;
    }

    public interface ActiveEventListener {
        void activeEventOnSuccess(RenbevanEvent renbevanEvent);
        void activeEventOnError();
    }

    public void getActiveEvent() {

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // A null or absent Event is reported as success with null, meaning there is no
                    // active event.
                    if(jsonObject.isNull("Event")) {
                        mActiveEventListener.activeEventOnSuccess(null);
                    } else {

                        JSONObject eventJSON = jsonObject.getJSONObject("Event");

                        // CustomerContact is optional. When it is absent, the id stays 0 and the
                        // code and name stay null.
                        int customerContactID = 0;
                        String customerContactCode = null;
                        String customerContactName = null;

                        if (!eventJSON.isNull("CustomerContact")) {
                            customerContactID = eventJSON.getJSONObject("CustomerContact").getInt("Id");
                            customerContactCode = eventJSON.getJSONObject("CustomerContact").getString("Code");
                            customerContactName = eventJSON.getJSONObject("CustomerContact").getString("Name");
                        }

                        // Customer is optional in the same way, giving id 0 and null code and name
                        // when missing.
                        int customerID = 0;
                        String customerCode = null;
                        String customerName = null;

                        if (!eventJSON.isNull("Customer")) {
                            customerID = eventJSON.getJSONObject("Customer").getInt("Id");
                            customerCode = eventJSON.getJSONObject("Customer").getString("Code");
                            customerName = eventJSON.getJSONObject("Customer").getString("Name");
                        }

                        // The string fields and the EventType object are all required. If any is
                        // missing, a JSONException follows. The two empty strings fill constructor
                        // positions that are not read from the response.
                        mActiveEventListener.activeEventOnSuccess(new RenbevanEvent(
                                eventJSON.getInt("Id"),
                                eventJSON.getString("Code"),
                                eventJSON.getString("Name"),
                                eventJSON.getString("StartTime"),
                                eventJSON.getString("EndTime"),
                                "",
                                "",
                                customerID,
                                customerCode,
                                customerName,
                                customerContactID,
                                customerContactCode,
                                customerContactName,
                                eventJSON.getString("Description"),
                                eventJSON.getJSONObject("EventType").getInt("Id"),
                                eventJSON.getJSONObject("EventType").getString("Code"),
                                eventJSON.getJSONObject("EventType").getString("Name")
                        ));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mActiveEventListener.activeEventOnError();
                }
            }

            // Wrong status and request errors are indistinguishable to the listener.
            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mActiveEventListener.activeEventOnError();
            }

            @Override
            public void onError(String message) {
                mActiveEventListener.activeEventOnError();
            }
        };

        WSRequest.getEventsActiveEvent(mContext, wsRequestListener);
    }
}
