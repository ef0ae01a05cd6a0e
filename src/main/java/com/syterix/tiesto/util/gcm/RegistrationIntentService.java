/*
 * Registers the device for GCM pushes on the IntentService worker thread. It fetches an InstanceID
 * token for the configured sender id, posts it as JSON through RestClient, and stores through
 * PreferencesHelper whether the server accepted it. Any exception counts as failure. A local
 * GCM_REGISTRATION_COMPLETE broadcast follows on every path and carries no result, so the outcome
 * is only in the stored flag. PreferencesHelper.init must have run first.
 */
package com.syterix.tiesto.util.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.TiestoResponse;
import com.syterix.tiesto.util.PreferencesHelper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class RegistrationIntentService extends IntentService {

    public static final String TAG = "GCMRegIntentService";
    public static final String GCM_REGISTRATION_COMPLETE = "gcmRegComplete";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // This is a blocking call, which is acceptable because onHandleIntent runs off the
            // main thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            if (sendTokenToServer(token))
            {
                PreferencesHelper.use().setTokensentToServer(true);
            }
            else
            {
                PreferencesHelper.use().setTokensentToServer(false);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to register GCM: ", e);
            PreferencesHelper.use().setTokensentToServer(false);
        }

        // Notify listeners that registration has completed
        Intent registrationComplete  = new Intent(GCM_REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private boolean sendTokenToServer(String token) throws IOException {
        // The token goes into the body under the APNSToken key, joined as a plain string.
        String stringJson = "{\"APNSToken\":\"" + token + "\"}";

        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, stringJson);

        Call<TiestoResponse> registerCGMCall = RestClient.getTiestoApiService().registerForGCM(body);

        // execute blocks until the reply comes. An error HTTP status makes isSuccess false, while
        // a network failure throws IOException to the catch in onHandleIntent.
        Response<TiestoResponse> response = registerCGMCall.execute();

        return response.isSuccess();
    }
}
