/*
 * Submits a page's form to a remote forms service as a background command and reports progress as
 * service status broadcasts. startSendForm queues the command with the page and form identifiers.
 * onProcessCommand validates the page's form, collects its values into a JSON body and posts it
 * through a lazily built Retrofit client. It then reads per-page success and error texts from the
 * page table. Listeners first get a start status, then a finished, failed or validation-failed
 * status; the finished and failed statuses carry a message.
 */
package com.dorvofen.appframework.render.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorvofen.appframework.commandintentservice.AbsIntentServiceCommand;
import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.afdeviceapi.FormsAPI;
import com.dorvofen.appframework.core.afdeviceapi.model.FormSubmit;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.provider.modules.PageTableModule;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.MaaSAuthUtil;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.RenderManager;

import java.io.IOException;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FormCommand extends AbsIntentServiceCommand {
    
    /** Command to submit a form */
    public static final String COMMAND = "send_feedback2";

    /**
     * Broadcast at the start of every run, before the form is validated.
     */
    public static final String ACTION_STATUS_FEEDBACK_START = "feedback_start";

    public static final String ACTION_STATUS_FEEDBACK_FINISHED = "feedback_finished";

    public static final String ACTION_STATUS_FEEDBACK_FAILED = "feedback_failed";

    /**
     * Sent instead of finished or failed when validation rejects the form; in that case no request
     * is built or sent.
     */
    public static final String ACTION_STATUS_FEEDBACK_VALIDATION_FAILED = "validation_failed";

    
    /**
     * Key under which startSendForm stores the page identifier; the same identifier selects the
     * form to validate and collect and the page-table row that holds the messages.
     */
    public static final String EXTRA_PAGE_SOURCE = "page_uuid";

    public static final String EXTRA_FORM_ID = "form_id";

    /**
     * Key for the success or failure text attached to the finished and failed broadcasts.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Created on the first valid submission and reused by later runs on the same instance.
     */
    private FormsAPI mFormsAPI;

    /**
     * Packs both identifiers under the keys that onProcessCommand reads back before queuing the
     * command on the framework service.
     */
    public static void startSendForm(Context context,@NonNull String pageIdentifier,@NonNull String formIdentifier) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_PAGE_SOURCE, pageIdentifier);
        extras.putString(EXTRA_FORM_ID, formIdentifier);
        AppFrameworkService.startService(context, COMMAND, extras);
    }
    
    public FormCommand() {
        setBlocking(true);
        // The auth interceptor is added to the shared OkHttp builder here, so it is already in
        // place when that builder is built into the Retrofit client during the first valid
        // submission.
        MaaSAuthUtil.addXAuthInterceptor(AppFrameworkManager.getInstance().getOkHttpClientBuilder());
    }

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }
    @Override
    public boolean onProcessCommand(Bundle extras) throws CommandException {
        getService().broadcastServiceStatus(ACTION_STATUS_FEEDBACK_START);
        String pageIdentifier = extras.getString(EXTRA_PAGE_SOURCE);
        String formIdentifier = extras.getString(EXTRA_FORM_ID);
        
        boolean isValid = RenderManager.getFormManager().onValidateFormInstance(pageIdentifier);
        if (isValid) {
            if (null == mFormsAPI) {
                Retrofit.Builder builder = new Retrofit.Builder();
                String afdb_base_url = AppFrameworkManager.getInstance().getConfigurationValueAsString("afdb_base_url", "https://afd-api.example/v1.0/");
                final int len = afdb_base_url.length();
                // Retrofit needs a base URL that ends in '/', so one is appended; a value ending
                // in "/v1.0" becomes "/v1.0/". The empty check stops charAt from being called with
                // index -1.
                if (!afdb_base_url.isEmpty() && afdb_base_url.charAt(len - 1) != '/') {
                    afdb_base_url += "/";
                }
                builder.baseUrl(afdb_base_url);
                builder.client(AppFrameworkManager.getInstance().getOkHttpClientBuilder().build());
                builder.addConverterFactory(GsonConverterFactory.create(AppFrameworkManager.getInstance().getGsonInstance()));
                Retrofit retrofit = builder.build();
                
                mFormsAPI = retrofit.create(FormsAPI.class);
            }
            JSONArray object = RenderManager.getFormManager().collect(pageIdentifier);
            LogWrap.i(String.format(Locale.US, "Collected from smartform on page [%s]: %s", pageIdentifier, object.toString()));

            boolean success = false;
            // The collected array is wrapped as {"data": [...]} and the resulting string becomes
            // the FormSubmit body.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("data", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String token = AuthManager.getInstance().getToken();
            FormSubmit form = FormSubmit.create(jsonObject.toString());
            Call<ResponseBody> call;
            try {
                // A null or empty token selects the overload that takes no token argument.
                if (!TextUtils.isEmpty(token)) {
                    call = mFormsAPI.onFormSubmit(formIdentifier, token, AppFrameworkManager.getInstance().getCurrentLayerUUID(), form);
                } else {
                    call = mFormsAPI.onFormSubmit(formIdentifier, AppFrameworkManager.getInstance().getCurrentLayerUUID(), form);
                }
                if (null != call) {
                    // execute() runs the request synchronously on the command's thread and blocks
                    // until a response or an IOException.
                    Response<ResponseBody> response = call.execute();
                    if (null != response) {
                        // Only HTTP 204 counts as success, so a 200 with a body or any error code
                        // is reported as failure. Caught IOExceptions also leave success false.
                        success = response.code() == 204 ? true : false;
                    }
                }
            } catch (RetrofitError rfe) {
                rfe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The page row is addressed by appending the page identifier as a path segment to the
            // page table URI.
            Uri pageTable = PageTableModule.PageContract.CONTENT_URI.buildUpon().appendPath(pageIdentifier).build();
            Cursor cursor = AppFrameworkManager.getInstance().getStorage()
                    .query(pageTable, new String[] { "page_success_message", "page_error_message" }, null, null, null);
            String successMsg = getService().getString(R.string.appframe__render__feedback_success);
            String failedMsg = getService().getString(R.string.appframe__render__feedback_failed);
            // Non-empty page texts replace the bundled resource defaults; if there is no row or a
            // column is empty, the default is kept.
            if (cursor != null && cursor.moveToFirst()) { // not empty
                String sucessM = cursor.getString(cursor.getColumnIndex("page_success_message"));
                String failedM = cursor.getString(cursor.getColumnIndex("page_error_message"));
                if (!TextUtils.isEmpty(sucessM)) {
                    successMsg = sucessM;
                }
                if (!TextUtils.isEmpty(failedM)) {
                    failedMsg = failedM;
                }
                cursor.close();
            }
            if (success) {
                Bundle extra = new Bundle();
                extra.putString(EXTRA_MESSAGE, successMsg);
                getService().broadcastServiceStatus(ACTION_STATUS_FEEDBACK_FINISHED, extra);
            } else {
                Bundle extra = new Bundle();
                extra.putString(EXTRA_MESSAGE, failedMsg);
                getService().broadcastServiceStatus(ACTION_STATUS_FEEDBACK_FAILED,extra);
            }
        } else {
            getService().broadcastServiceStatus(ACTION_STATUS_FEEDBACK_VALIDATION_FAILED);
        }
        // Returns true on every path, including a failed submission and failed validation.
        return true;
    }
}
