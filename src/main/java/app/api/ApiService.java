/*
 * Declares the Retrofit POST endpoints the app calls for remote configuration, update
 * verification, order creation, query and recovery, product listing, ad priority and ad reporting.
 * Each method takes a Kotlin Continuation as its last parameter, which is how a suspend function
 * looks from Java, so it returns either the finished BaseModel result or a suspension marker.
 * Form-encoded methods send each named field as a form value, while the two @Body methods send a
 * whole model object as the request body.
 */
package app.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import app.model.AdEcpmModel;
import app.model.AdPlacement;
import app.model.AdPriorityRequestModel;
import app.model.AdConfigData;
import app.model.BaseModel;
import app.model.OrderCreated;
import app.model.OrderInfo;
import app.model.UpdateInfo;
import app.model.ProductsModel;

public interface ApiService {

    @POST("/api/app/config")
    Object fetchAppConfig(Continuation<? super BaseModel<AdConfigData>> cont);

    @POST("/api/app/verifier")
    Object verifyApp(Continuation<? super BaseModel<UpdateInfo>> cont);

    @FormUrlEncoded
    @POST("/api/app/order/recovery")
    Object recoverOrder(@Field("orderSn") String orderSn, Continuation<? super BaseModel<OrderInfo>> cont);

    @POST("/api/ad/priority")
    Object submitPriority(@Body AdPriorityRequestModel model, Continuation<? super BaseModel<AdPlacement>> cont);

    @FormUrlEncoded
    @POST("/api/app/order/create")
    Object createOrder(@Field("pid") int pid, @Field("payPlatform") String payPlatform, Continuation<? super BaseModel<OrderCreated>> cont);

    @FormUrlEncoded
    @POST("/api/app/order/query")
    Object queryOrder(@Field("orderSn") String orderSn, Continuation<? super BaseModel<OrderInfo>> cont);

    /**
     * Sends one ad event as seven form fields; adStatus and adErrorCode go as plain ints, and the
     * Boolean result reports whether the server accepted it.
     */
    @FormUrlEncoded
    @POST("/api/ad/report")
    Object reportAd(@Field("adType") String adType, @Field("adStatus") int adStatus, @Field("adErrorCode") int adErrorCode, @Field("adErrorMsg") String adErrorMsg, @Field("adId") String adId, @Field("requestId") String requestId, @Field("adn") String adn, Continuation<? super BaseModel<Boolean>> cont);

    @POST("/api/app/product")
    Object fetchProducts(Continuation<? super BaseModel<ProductsModel>> cont);

    /**
     * The eCPM model is serialized by whatever converter the Retrofit instance was built with, not
     * as form fields.
     */
    @POST("/api/ad/ecpm/report")
    Object reportEcpm(@Body AdEcpmModel model, Continuation<? super BaseModel<Boolean>> cont);
}
