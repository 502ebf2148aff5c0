package lt.renbevan.picker.utils;

import android.content.Context;

import lt.renbevan.picker.model.AssembleProductDocument;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the active assemble document and reports it to the listener.
 */
public class ActiveAssembleCheck {

    private ActiveAssembleListener mActiveAssembleListener;

    private Context mContext;

    public ActiveAssembleCheck(Context context, ActiveAssembleListener listener) {
        this.mContext = context;
        this.mActiveAssembleListener = listener;
    }

    public interface ActiveAssembleListener {
        void activeAssembleOnSuccess(AssembleProductDocument assembleProductDocument);
        void activeAssembleOnError();
    }

    public void getActiveAssemble() {

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // A null or absent Document means nothing is active, and is reported as
                    // success with null.
                    if (jsonObject.isNull("Document")) {
                        mActiveAssembleListener.activeAssembleOnSuccess(null);
                    } else {

                        JSONObject assembleDocument = jsonObject.getJSONObject("Document");
                        // MainProductItem.Product and the Created field are required. If any is
                        // missing, a JSONException follows.
                        JSONObject assembleProduct = assembleDocument.getJSONObject("MainProductItem")
                                .getJSONObject("Product");

                        int id = assembleProduct.getInt("Id");
                        String code = assembleProduct.getString("Code");
                        String name = assembleProduct.getString("Name");

                        mActiveAssembleListener.activeAssembleOnSuccess(new AssembleProductDocument(id, code, name,
                                assembleDocument.getString("Created")));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mActiveAssembleListener.activeAssembleOnError();
                }
            }

            // Both a wrong result status and a request error end in the same callback, with no
            // detail passed.
            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mActiveAssembleListener.activeAssembleOnError();
            }

            @Override
            public void onError(String message) {
                mActiveAssembleListener.activeAssembleOnError();
            }
        };

        WSRequest.getActiveAssemble(mContext, wsRequestListener);
    }
}
