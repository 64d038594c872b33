/*
 * Retrofit endpoints that POST a FormSubmit as the request body and return the raw response body,
 * with the layer id sent as the layer query parameter.
 */
package com.dorvofen.appframework.core.afdeviceapi;

import com.dorvofen.appframework.core.afdeviceapi.model.FormSubmit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FormsAPI {
    @POST("forms/{id}")
    Call<ResponseBody> onFormSubmit(@Path("id") String formId, @Query("layer") String layerId, @Body FormSubmit formDataItem);

    /**
     * Same call with a token path segment placed before the form id.
     */
    @POST("forms/{token}/{id}")
    Call<ResponseBody> onFormSubmit(@Path("id") String formId, @Path("token") String token, @Query("layer") String layerId, @Body FormSubmit formDataItem);
}
