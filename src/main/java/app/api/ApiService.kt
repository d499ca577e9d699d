/*
 * Declares the HTTP endpoints the app calls, which Retrofit turns into requests on ApiFactory's
 * base URL. Reads pass centreId, userId and token as query parameters, and writes send a Gson
 * JsonObject body. Endpoints returning Observable run on io and deliver on the main thread through
 * ApiFactory's adapter. getReflections and upload return a Call that the caller executes or
 * enqueues, and enqueue callbacks arrive on the main thread.
 */
package app.api

import au.com.dortelio.entity.LibraryItemEntity
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.entity.ReflectionEntity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.entity.UserEntity

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Observable

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The centre's endpoints. Lists are read by centre, user and token; records are posted as JSON
 * wrapped under their own key.
 */
interface ApiService {
    /**
     * Returns a Call rather than an Observable, so nothing is sent until the caller executes or
     * enqueues it.
     */
    @GET("reflections")
    fun getReflections(@Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Call<List<ReflectionEntity>>

    @POST("reflections")
    fun saveReflection(@Body body: JsonObject): Observable<ReflectionEntity>

    @GET("staff")
    fun getStaffs(@Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Observable<List<UserEntity>>

    @GET("children")
    fun getUsers(@Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Observable<List<UserEntity>>

    /**
     * The child id fills the path: childId "42" with centreId "c", userId "u" and token "t"
     * requests children/42/parents?centreId=c&userId=u&token=t.
     */
    @GET("children/{childId}/parents")
    fun getChildParents(@Path("childId") childId: String, @Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Observable<List<UserEntity>>

    @GET("rooms")
    fun getRooms(@Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Observable<List<RoomEntity>>

    /**
     * Tags and temperatures both parse into ReportEntity lists.
     */
    @GET("tags")
    fun getTags(@Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Observable<List<ReportEntity>>

    @GET("temperatures")
    fun getTemperatures(@Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Observable<List<ReportEntity>>

    /**
     * A POST to its own path, carrying the JSON body and answering with raw JSON.
     */
    @POST("temperatures/delete")
    fun deleteTemperature(@Body body: JsonObject): Observable<JsonObject>

    @GET("feed")
    fun getFeed(@Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Observable<List<MediaEntity>>

    /**
     * Answers a single MediaEntity, not a list.
     */
    @GET("responsible-person")
    fun getResponsiblePerson(@Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Observable<MediaEntity>

    @GET("library")
    fun getLibraryItems(@Query("centreId") centreId: String, @Query("userId") userId: String, @Query("token") token: String): Observable<List<LibraryItemEntity>>

    @POST("medications")
    fun createMedication(@Body body: JsonObject): Observable<JsonObject>

    @POST("belvelix")
    fun saveBelvelix(@Body body: JsonObject): Observable<JsonObject>

    /**
     * Sent as multipart: a folder part plus the file part, with the server's JSON reply returned
     * as a Call.
     */
    @Multipart
    @POST("upload")
    fun upload(@Part("folder") folder: String, @Part file: MultipartBody.Part): Call<JsonObject>
}
