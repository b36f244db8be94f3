/*
 * Declares the client backend endpoints for ApiCore, which turns them into a live proxy through
 * retrofit.create. A method whose annotation holds a full URL goes to that address, whether a v4
 * or v5 path, and ignores the v3 base URL; a relative path is appended to the base URL. Gson
 * parses the bodies. Flowable emits the parsed body, and Single emits one value or an error. A
 * Response wrapper delivers the status code, headers and body for any HTTP status, and it fails
 * only on network or parsing errors.
 */
package ru.ixdalor.client.core

import io.reactivex.Flowable
import io.reactivex.Single
import java.util.ArrayList
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import ru.ixdalor.client.model.AuthCode
import ru.ixdalor.client.model.AuthPhone
import ru.ixdalor.client.model.AuthSocialNetwork
import ru.ixdalor.client.model.BodyCode
import ru.ixdalor.client.model.BodyDeviceId
import ru.ixdalor.client.model.Category
import ru.ixdalor.client.model.Country
import ru.ixdalor.client.model.Faq
import ru.ixdalor.client.model.Notification
import ru.ixdalor.client.model.Place
import ru.ixdalor.client.model.PlacePoint
import ru.ixdalor.client.model.PlacePromocode
import ru.ixdalor.client.model.Places
import ru.ixdalor.client.model.Promocode
import ru.ixdalor.client.model.PromocodeNetwork
import ru.ixdalor.client.model.Stock
import ru.ixdalor.client.model.Token
import ru.ixdalor.client.model.Transaction
import ru.ixdalor.client.model.UsersInfo
import ru.ixdalor.client.model.response.SocialNetworks

interface RetrofitInterface {

    // UsersАвторизация
    // УДАЛИТЬ УСТРОЙСТВО
    @POST("https://backend.example/api/v5/client/logout")
    fun logout(@Body device_id: BodyDeviceId): Flowable<Token>
    /*
    * Отправляет номер телефона для авторизации.
    * */
    @POST("https://backend.example/api/v5/client/auth/phone")
    fun sendPhone(@Body authPhone: AuthPhone): Flowable<Token>

    // Отправляет код для авторизации и получает "Токен авторизации"
    @POST("https://backend.example/api/v5/client/auth/phone/confirm")
    fun sendCode(@Body authCode: AuthCode): Flowable<Token>

    /**
     * Takes no parameters, so the only user identity in the request is the Authorization header
     * from the token client.
     */
    @GET("https://backend.example/api/v5/client/users/info")
    fun getUserinfo(): Flowable<UsersInfo>


    // OAuth передать токен аунт
    @GET
    fun getToken(@Url url :String): Flowable<Response<ResponseBody>>

    // OAuth передать определенный токен аунт
    @GET
    fun getTokenHeader(@Url url :String, @Header("Authorization") authorization :String  ): Flowable<Response<ResponseBody>>

    // Partners
    // Получить категории заведений.
    @GET("references/place_types")
    fun getCategory(
        @Query("active") isActive: String ="yes"
    ): Flowable<List<Category>>

    // Locations
    // установит город пользователя
    @PUT("users/set_city")
    fun setCity(@Query("city_selector") city_selector: String): Flowable<Any>

    // Получит все доступные города.
    @GET("https://backend.example/api/v4/client/places/cities")
    fun getGetCountry(): Flowable<Map<String, Country>>


    // Stories
    // Список акций / рекламний
    @GET("ads/cards")
    fun getGetStocks(): Flowable<ArrayList<Stock>>


    @GET("users/history")
    fun getHistory(): Flowable<ArrayList<Transaction>>


    // Places
    /*
    Возвращает список заведений
    */
    @GET("https://backend.example/api/v4/client/places/points")
    fun getPlacePoints(
        @Query("city_selector") citySelector: String?, // город на латинице
        @Query("lat") lat: Double?,
        @Query("lon") lng: Double?,
        @Query("place_selector") placeSelector: String,
    ): Flowable<List<PlacePoint>>

    /**
     * Overloads the same endpoint without coordinates, so only city_selector and place_selector
     * are sent, and a null citySelector is dropped.
     */
    @GET("https://backend.example/api/v4/client/places/points")
    fun getPlacePoints(
        @Query("city_selector") citySelector: String?, // город на латинице
        @Query("place_selector") placeSelector: String,
    ): Flowable<List<PlacePoint>>

    // Partners
    @GET("https://backend.example/api/v4/client/places")
    fun getPlaces(
        @Query("city_selector") citySelector: String?, // город на латинице
        @Query("categories") categories: String? =null, // поиск по категорий
        @Query("search") query: String?=null, // название заведения
        @Query("offset") offset: Int?=null, // смещение
        @Query("lat") lat: Double? = null, // широта
        @Query("lon") lon: Double? = null, // долгота
        @Query("is_new") is_new: Boolean? = null, // новый или нет
        @Query("sort") sort: String? = null, // сортировка
    ): Flowable<ArrayList<Place>>

    // Возвращает детальную информацию о поставщике.
    @GET("https://backend.example/api/v5/client/places/{selector}")
    fun getPlace(
        @Path("selector") selector :String,
    ): Single<Place>

    /**
     * Resolves under the v3 base, unlike getPlace, which uses an absolute v5 URL. Retrofit
     * URL-encodes id into the path.
     */
    @GET("places/{id}")
    fun getDeployPlace(
        @Path("id") id :String,
    ): Flowable<Places>

    // Users

    // Возвращает список промокодов пользователя.
    @GET("https://backend.example/api/v4/client/users/info/promocodes?page=1")
    fun   getPromocodes (): Flowable<List<Promocode>>

    // Partners - Promocodes
    //Получение информации о промокодах этого заведения.
    @GET("https://backend.example/api/v4/client/places/{place_selector}/promocodes")
    fun getPlacePromocodes(@Path("place_selector") place_selector:String): Flowable<List<PlacePromocode>>

    // Partners - Promocodes
    // Покупка промокода в заведении.
    @POST("https://backend.example/api/v4/client/places/{place_selector}/promocodes")
    fun buyPlacePromocodes(@Path("place_selector") place_selector: String , @Body code: BodyCode): Flowable<PromocodeNetwork>

    // Notifications:

    // регистрация push токена.
    @POST("notifications/subscribe")
    fun registerPushNotification(@Body notification: Notification): Flowable<Any>

    /**
     * The annotation only raises a compile-time warning for callers; the request itself is
     * unchanged.
     */
    @Deprecated(message = "больше не нужен")
    @GET("notifications")
    fun getNotifications(): Flowable<ArrayList<Notification>>

    /**
     * The Response wrapper lets the caller read the status code and headers while paging with
     * offset.
     */
    @GET("notifications")
    fun getNotificationsResponce(@Query("offset") offset: Int): Flowable<Response<ArrayList<Notification>>>

    /**
     * Hits the same path but pages by page number instead of offset.
     */
    @GET("notifications")
    fun getNotificationsResponsePage(@Query("page") page: Int): Flowable<Response<ArrayList<Notification>>>

    /**
     * Returns Any, so Gson parses the body without checking its shape.
     */
    @PUT("notifications/{selector}/read")
    fun readNotification(@Path("selector") selector: String): Flowable<Any>

    @DELETE("notifications/{selector}")
    fun deleteNotifications(@Path("selector") selector: String): Flowable<Any>

    /**
     * Expects a JSON object that maps string keys to integer counts, emitted once.
     */
    @GET("notifications/unread")
    fun getUnreadNotifications(): Single<Map<String, Int>>

    @GET("faq")
    fun getFAQ(): Flowable<List<Faq>>

    /**
     * Sends the same BodyDeviceId payload as logout but to the v4 register_device endpoint.
     */
    @POST("https://backend.example/api/v4/client/auth/register_device")
    fun sendID(@Body device_id: BodyDeviceId): Flowable<Token>

    /**
     * Sends only the city to the absolute v4 showcase endpoint and emits the list once.
     */
    @GET("https://backend.example/api/v4/client/places/showcase")
    fun getPremiumPlacesRelease (
        @Query("city_selector") citySelector: String?,
    ): Single<List<Places>>

    /**
     * Uses a relative path under the v3 base. Calling getPremiumPlaces("x") sends city_selector=x
     * and per_page=5.
     */
    @GET("places")
    fun getPremiumPlaces (
        @Query("city_selector") citySelector: String?, // город на латинице
        @Query("per_page") perPage: Int = 5, // количество
    ): Single<List<Places>>

    /**
     * Pages the same history path as getHistory by offset, with the Response wrapper.
     */
    @GET("users/history")
    fun getHistoryResponse(
        @Query("offset") offset: Int
    ): Flowable<Response<ArrayList<Transaction>>>

    /**
     * Uses the same URL as getPlaces but different query names, type_selector and q. offset is
     * required, with no default.
     */
    @GET("https://backend.example/api/v4/client/places")
    fun getPlacesResponse(
        @Query("city_selector") citySelector: String?, // город на латинице
        @Query("type_selector") typeSelector: String? =null, // поиск по категорий
        @Query("q") query: String?=null, // название заведения
        @Query("offset") offset: Int // смещение
    ): Flowable<Response<ArrayList<Place>>>


    @GET("https://backend.example/api/v5/client/profiles")
    fun getSocialNetworks(): Flowable<SocialNetworks>

    /**
     * Passes code as a query parameter and returns the raw ResponseBody unparsed.
     */
    @GET("https://backend.example/api/v5/auth/tiktok/connect")
    fun loginTikTok(@Query("code") code: String) : Flowable<Response<ResponseBody>>

    /**
     * Gson serialises the map as a flat JSON object, e.g. mapOf("a" to "b") becomes {"a":"b"}.
     */
    @POST("https://backend.example/api/v5/client/profiles")
    fun addSocialNetworks(@Body sn : MutableMap<String,String> ): Flowable<Response<ResponseBody>>

    /**
     * Sends the selector as the sn query parameter of a DELETE request with no body.
     */
    @DELETE("https://backend.example/api/v5/client/profiles/cumulative")
    fun deleteSocial(@Query("sn") sn: String): Flowable<Response<ResponseBody>>

    @POST("auth/register_token")
    fun registerTokenBody(@Body authSocialNetwork: AuthSocialNetwork): Flowable<Token>
}
