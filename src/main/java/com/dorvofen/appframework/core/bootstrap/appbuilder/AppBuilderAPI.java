package com.dorvofen.appframework.core.bootstrap.appbuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Path;

/**
 * API for getting and checking files and versions of files hosted on S3
 */
public interface AppBuilderAPI {

    /**
     * Provides the settings.json file from S3
     *
     * @param app_uuid
     *     the application uuid
     */
    @GET("{app_uuid}/settings.json")
    Call<ResponseBody> getApplicationSettings(@Path("app_uuid") String app_uuid);

    /**
     * Checks the version of the settings.json file on S3 without getting the file itself
     *
     * @param app_uuid
     *     the application uuid
     */
    @HEAD("{app_uuid}/settings.json")
    Call<Void> checkApplicationSettings(@Path("app_uuid") String app_uuid);

    /**
     * Provides the database for a company/application without a selected property.
     *
     * @param app_uuid
     *     the application uuid
     * @param database
     *     the database id
     */
    @GET("{app_uuid}/databases/{database}")
    Call<ResponseBody> getCompanyLevelDatabase(@Path("app_uuid") String app_uuid, @Path("database") int database);

    /**
     * Checks the version of a company level database on S3 without getting the file itself
     *
     * @param app_uuid
     *     the application uuid
     * @param database
     *     the database id
     */
    @HEAD("{app_uuid}/databases/{database}")
    Call<Void> checkCompanyLevelDatabase(@Path("app_uuid") String app_uuid, @Path("database") int database);

    /**
     * Provides the database for a company/application with a selected property.
     *
     * @param app_uuid
     *     the application uuid
     * @param database
     *     the database id
     * @param layer_uuid
     *     the layer uuid(/property uuid)
     */
    @GET("{app_uuid}/{layer_uuid}/databases/{database}")
    Call<ResponseBody> getPropertyLevelDatabase(
                                                @Path("app_uuid") String app_uuid,
                                                @Path("layer_uuid") String layer_uuid,
                                                @Path("database") int database);

    /**
     * Checks the version of a property level database on S3 without getting the file itself
     *
     * @param app_uuid
     *     the application uuid
     * @param database
     *     the database id
     * @param property_uuid
     *     the property uuid
     */
    @HEAD("{app_uuid}/{property_uuid}/databases/{database}")
    Call<Void> checkPropertyLevelDatabase(
                                          @Path("app_uuid") String app_uuid,
                                          @Path("property_uuid") String property_uuid,
                                          @Path("database") int database);

    /**
     * Provides the database for the property directory.
     *
     * @param app_uuid
     *     the application uuid
     * @param cme_id
     *     the cmeid
     */
    @GET("{app_uuid}/databases/directories/{cme_id}")
    Call<ResponseBody> getDirectoryByCmeId(@Path("app_uuid") String app_uuid, @Path("cme_id") String cme_id);

    /**
     * Provides the database for the movies list.
     *
     * @param theater_id
     *     the theater id
     */
    @GET("movies/{theater_id}")
    Call<ResponseBody> getMoviesDatabaseForTheater(@Path("theater_id") String theater_id);

}
