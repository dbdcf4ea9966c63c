/*
 * Wraps a Retrofit client for the reader, purchase and log endpoints under BASE_URL and reports
 * each outcome through one of three callback interfaces. Most public methods build a Call from
 * ApiInterface using the app ID from AppConfiguration and hand it to enqueueHandler.
 * enqueueHandler routes the outcome through onResponseHandler or onFailureHandler to a
 * NetworkManagerCallback. userForgotPassword, purchaseFetch and purchaseVerification handle their
 * responses themselves. The nested parameter classes are the JSON request bodies, and most of them
 * read the user ID from AppConfiguration when constructed.
 */
package com.zenvalin.magazine.managers;

import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.annotations.SerializedName;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class NetworkManager {

    private static final String TAG = "NetworkManager";
    /**
     * Every ApiInterface path is relative to this base, which must end in a slash for Retrofit to
     * accept it.
     */
    private final String BASE_URL =  "https://www.publisher.example/api/app/v1/";

	private Retrofit retrofit = null;

	private ApiInterface apiService;

    /**
     * Created eagerly; the constructor is public, so any further instance builds its own Retrofit
     * client.
     */
    private static final NetworkManager ourInstance = new NetworkManager();
    public static NetworkManager getInstance() {
        return ourInstance;
    }

    public NetworkManager() {
        apiService = getClient().create(ApiInterface.class);
    }

    /**
     * Builds the client once per instance. Converter order matters because Retrofit uses the first
     * factory that accepts a type. The scalars converter therefore takes String bodies, such as
     * the log payload, and sends them as they are. The Gson converter handles the parameter
     * classes and FetchPurchasesResponse.
     */
    private Retrofit getClient() {

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Posts email and password to signin; the result arrives through enqueueHandler as a parsed
     * JSONObject or a failure Throwable.
     */
    public void userSignIn(LoginParameters parameters, NetworkManagerCallback callback) {
        Call<ResponseBody> userSignInResponse = apiService.userSignIn(AppConfiguration.appID(), parameters);
        enqueueHandler(userSignInResponse, callback);
    }

    /**
     * Same flow as userSignIn, but posts provider tokens to the firebase auth route.
     */
    public void userSignInWithSocial(LoginSocialParameters parameters, NetworkManagerCallback callback) {
        Call<ResponseBody> userSignSocialInResponse = apiService.userSignInWithSocial(AppConfiguration.appID(), parameters);
        enqueueHandler(userSignSocialInResponse, callback);
    }

    public void userSignUp(SignupParameters parameters, NetworkManagerCallback callback) {
        Call<ResponseBody> userSignUpResponse = apiService.userSignUp(AppConfiguration.appID(), parameters);
        enqueueHandler(userSignUpResponse, callback);
    }

    /**
     * Sends a DELETE with no body; only the app ID is in the path.
     */
    public void userSignOut(NetworkManagerCallback callback) {
        Call<ResponseBody> userSignOutResponse = apiService.userSignOut(AppConfiguration.appID());
        enqueueHandler(userSignOutResponse, callback);
    }

    public void userForgotPassword(ForgotPasswordParameters parameters, final NetworkManagerCallback networkManagerCallback) {
        Call<ResponseBody> userForgotPasswordResponse = apiService.userForgotPassword(AppConfiguration.appID(), parameters);
        // Bypasses enqueueHandler: any HTTP response, whatever its status, is reported as success
        // with an empty JSONObject. Only transport failures reach onNetworkManagerFailure.
        userForgotPasswordResponse.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                networkManagerCallback.onNetworkManagerResponse(new JSONObject());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onFailureHandler(t, networkManagerCallback);
            }
        });
    }

    public void userUpdate(ProfileParameters parameters, NetworkManagerCallback callback) {
        // Email and token go into the URL path and, from the same parameters object, into the body
        // as well.
        Call<ResponseBody> userUpdateResponse = apiService.userUpdate(AppConfiguration.appID(), parameters.email, parameters.token, parameters);
        enqueueHandler(userUpdateResponse, callback);
    }

    public void userProfile(String email, String token, NetworkManagerCallback callback) {
        Call<ResponseBody> userProfileResponse = apiService.userProfile(AppConfiguration.appID(), email, token);
        enqueueHandler(userProfileResponse, callback);
    }

    /**
     * Unlike userUpdate, the path credentials come from the arguments, because RedeemParameters
     * carries only the code.
     */
    public void userRedeem(RedeemParameters parameters, String email, String token, NetworkManagerCallback callback) {
        Call<ResponseBody> userRedeemResponse = apiService.userRedeem(AppConfiguration.appID(), email, token, parameters);
        enqueueHandler(userRedeemResponse, callback);
    }

    /**
     * The string is posted raw as the JSON body built by LogManager.sendLogs; the user ID is read
     * from AppConfiguration at call time.
     */
    public void sendLogs(String string, NetworkManagerCallback callback) {
        Call<ResponseBody> logsResponse = apiService.sendLogs(AppConfiguration.appID(), AppConfiguration.getUserId(), string);
        enqueueHandler(logsResponse, callback);
    }

    public void purchaseFetch(final PurchasesCallback purchasesCallback) {
        // The Gson converter parses the body straight into FetchPurchasesResponse, so this call
        // cannot go through enqueueHandler, which expects a ResponseBody.
        Call<FetchPurchasesResponse> purchaseResponse = apiService.purchasesFetch(AppConfiguration.appID(), AppConfiguration.getUserId());
        purchaseResponse.enqueue(new Callback<FetchPurchasesResponse>() {
            @Override
            public void onResponse(Call<FetchPurchasesResponse> call, Response<FetchPurchasesResponse> response) {
                // A successful response goes to the callback even if its body is null. If reading
                // the error body throws IOException, that exception goes to the failure callback.
                if (response != null) {
                    if (response.isSuccessful()) {
                            purchasesCallback.onPurchasesFetchResponse(response.body());
                    }
                    else {
                        try {
                            purchasesCallback.onPurchasesFetchFailure(new Throwable(response.errorBody().string()));
                        } catch (IOException e) {
                            e.printStackTrace();
                            purchasesCallback.onPurchasesFetchFailure(e);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FetchPurchasesResponse> call, Throwable t) {
                purchasesCallback.onPurchasesFetchFailure(t);
            }
        });
    }


   public void purchaseVerification(PurchasesVerificationPayload payload, final PurchaseVerificationCallback purchaseVerificationCallback) {
       // The payload serializes to a "purchases" array. A non-2xx status reaches the failure
       // callback with the error body as its message.
       Call<ResponseBody> purchaseResponse = apiService.purchasesVerification(AppConfiguration.appID(), AppConfiguration.getUserId(), payload);
       purchaseResponse.enqueue(new Callback<ResponseBody>() {

           @Override
           public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
               // As with purchaseFetch, if reading the error body throws IOException, that exception
               // goes to the failure callback.
               if(response != null) {
                   if(response.isSuccessful()) {
                       // No body is passed on; success here means only a 2xx status.
                       purchaseVerificationCallback.onPurchasesVerificationResponse();
                   }
                   else {
                       try {
                           purchaseVerificationCallback.onPurchasesVerificationFailure(new Throwable(response.errorBody().string()));
                       } catch (IOException e) {
                           e.printStackTrace();
                           purchaseVerificationCallback.onPurchasesVerificationFailure(e);
                       }
                   }
               }
           }

           @Override
           public void onFailure(Call<ResponseBody> call, Throwable t) {
                purchaseVerificationCallback.onPurchasesVerificationFailure(t);
           }
       });
    }
    
    /**
     * Common path for the ResponseBody calls. Each outcome ends in one NetworkManagerCallback
     * method, except a null response, which calls neither.
     */
    private void enqueueHandler(Call<ResponseBody> request, final NetworkManagerCallback networkManagerCallback) {

        request.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                onResponseHandler(response, networkManagerCallback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onFailureHandler(t, networkManagerCallback);
            }
        });
    }

    private void onResponseHandler(Response<ResponseBody> response, NetworkManagerCallback networkManagerCallback) {
        if(response != null) {
            // isSuccessful is true for status codes 200 to 299.
            if(response.isSuccessful()) {
                try {
                    // string() reads and consumes the whole body, so it can be read only once.
                    ResponseBody body = response.body();
                    // A missing body is treated as "{}". A body that is empty or is not a JSON
                    // object throws JSONException, which goes to the failure callback.
                    String bodyString = body != null ? body.string() : "{}";
                    networkManagerCallback.onNetworkManagerResponse(new JSONObject(bodyString));
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    networkManagerCallback.onNetworkManagerFailure(e);
                }
            } else {
                try {
                    ResponseBody error = response.errorBody();
                    // The error text becomes the Throwable's message, so callers read the server's
                    // error body through getMessage; without an error body a fixed placeholder is
                    // used.
                    String errorString = error != null ? error.string() : "{'error':''}";
                    networkManagerCallback.onNetworkManagerFailure(new Throwable(errorString));
                } catch (IOException e) {
                    e.printStackTrace();
                    networkManagerCallback.onNetworkManagerFailure(e);
                }
            }
        }
    }

    /**
     * Passes transport errors, such as timeouts or a lost connection, straight through.
     */
    private void onFailureHandler(Throwable t, NetworkManagerCallback networkManagerCallback) {
        networkManagerCallback.onNetworkManagerFailure(t);
    }
    
    private interface ApiInterface {

		@POST("readers/{app_id}/signin")
        Call<ResponseBody> userSignIn(@Path("app_id") String appId, @Body LoginParameters loginParameters);
        
        @POST("readers/{app_id}/auth/firebase")
        Call<ResponseBody> userSignInWithSocial(@Path("app_id") String appId, @Body LoginSocialParameters loginParameters);
        
        @POST("readers/{app_id}/signup")
        Call<ResponseBody> userSignUp(@Path("app_id") String appId, @Body SignupParameters signupParameters);
        
        @DELETE("readers/{app_id}/signout")
        Call<ResponseBody> userSignOut(@Path("app_id") String appId);
        
        @PATCH("readers/{app_id}/passwords/new")
        Call<ResponseBody> userForgotPassword(@Path("app_id") String appId, @Body ForgotPasswordParameters forgotPasswordParameters);
        
        /**
         * The PUT here and the GET in userProfile share this path; only the HTTP method tells
         * update from fetch.
         */
        @PUT("readers/{app_id}/{email}/{token}")
        Call<ResponseBody> userUpdate(@Path("app_id") String appId, @Path("email") String email, @Path("token") String token, @Body ProfileParameters profileParameters);

		@GET("readers/{app_id}/{email}/{token}")
        Call<ResponseBody> userProfile(@Path("app_id") String appId, @Path("email") String email, @Path("token") String token);
        
        @POST("readers/{app_id}/{user_email}/{user_token}/coupon")
        Call<ResponseBody> userRedeem(@Path("app_id") String appId, @Path("user_email") String email, @Path("user_token") String token,  @Body RedeemParameters redeemParameters);


        @GET("android/purchases/{app_id}/{user_id}")
        Call<FetchPurchasesResponse> purchasesFetch(@Path("app_id") String appId, @Path("user_id") String user_id);


       @POST("android/verify_multi/{app_id}/{user_id}")
       Call<ResponseBody> purchasesVerification(@Path("app_id") String appId, @Path("user_id") String user_id, @Body PurchasesVerificationPayload payload);

        /**
         * The explicit Content-Type marks the raw string body as JSON instead of the plain-text
         * type the scalars converter would give it.
         */
        @Headers("Content-Type: application/json")
        @POST("logs/{app_id}/{user_id}")
        Call<ResponseBody> sendLogs(@Path("app_id") String appId, @Path("user_id") String user_id, @Body String string);
    }
    
    public static class LoginParameters {
        @SerializedName("email")
        public String email;
        @SerializedName("password")
        public String password;
        @SerializedName("user_id")
        public String user_id;
        
        public LoginParameters(String email, String password) {
            this.email = email;
            this.password = password;
            this.user_id = AppConfiguration.getUserId();
        }
    }
    
    public static class LoginSocialParameters {
        @SerializedName("provider")
        public String provider;
        @SerializedName("token")
        public String token;
        @SerializedName("id_token")
        public String id_token;
        @SerializedName("uid")
        public String uid;
        @SerializedName("email")
        public String email;
        @SerializedName("name")
        public String name;
        @SerializedName("user_id")
        public String user_id;
        
        public LoginSocialParameters(String provider, String token, String id_token, String uid, String email, String name) {
            this.provider = provider;
            this.token = token;
            this.id_token = id_token;
            this.uid = uid;
            this.email = email;
            this.name = name;
            this.user_id = AppConfiguration.getUserId();
        }
    }
    
    public static class SignupParameters {
        @SerializedName("name")
        public String name;
        @SerializedName("email")
        public String email;
        @SerializedName("password")
        public String password;
        @SerializedName("newsletter")
        public boolean newsletter;
        @SerializedName("source")
        public String source;
        @SerializedName("user_id")
        public String user_id;
        
        /**
         * newsletter starts as true and source as "signup"; callers can still change these public
         * fields.
         */
        public SignupParameters(String name, String email, String password) {
            this.name = name;
            this.email = email;
            this.password = password;
            this.newsletter = true;
            this.source = "signup";
            this.user_id = AppConfiguration.getUserId();
        }
    }
    
    public static class ForgotPasswordParameters {
        @SerializedName("email")
        public String email;
        @SerializedName("user_id")
        public String user_id;
        
        public ForgotPasswordParameters(String email) {
            this.email = email;
            this.user_id = AppConfiguration.getUserId();
        }
        
    }
    
    public static class ProfileParameters {
        @SerializedName("token")
        public String token;
        @SerializedName("name")
        public String name;
        @SerializedName("email")
        public String email;
        @SerializedName("password")
        public String password;
        @SerializedName("newsletter")
        public boolean newsletter;
        @SerializedName("user_id")
        public String user_id;
        
        public ProfileParameters(String token, String name, String email, String password, boolean newsletter) {
            this.token = token;
            this.name = name;
            this.email = email;
            this.password = password;
            this.newsletter = newsletter;
            this.user_id = AppConfiguration.getUserId();
        }
    }

	/**
	 * Carries only the code; the reader's email and token travel in the path of userRedeem.
	 */
	public static class RedeemParameters {
        @SerializedName("code")
        public String code;

        public RedeemParameters(String code) {
            this.code = code;
        }
    }
    
    //CALLBACK
    public interface NetworkManagerCallback {
        /**
         * At most one of the two methods runs per request, on Retrofit's callback executor, which
         * on Android is the main thread.
         */
        public void onNetworkManagerResponse(JSONObject response);
        
        /**
         * The Throwable is either a transport, I/O or parsing exception, or a plain Throwable
         * whose message is the server's error body.
         */
        public void onNetworkManagerFailure(Throwable t);
    }

//    PURCHASES FETCH
    public interface PurchasesCallback {
        void onPurchasesFetchResponse(FetchPurchasesResponse response);
        void onPurchasesFetchFailure(Throwable t);
    }

    //Purchases VerIfication
    public interface PurchaseVerificationCallback {
        /**
         * Takes no data; the server's success body is discarded.
         */
        void onPurchasesVerificationResponse();
        void onPurchasesVerificationFailure(Throwable t);
    }



    public class FetchPurchasesResponse {
        public List<String> issues;
        public boolean optinRegistered;
        public boolean optinValidated;
        public boolean subscribed;

    }

  public static class PurchasesVerificationPayload {

        /**
         * Starts empty and is filled in the constructor; final fixes the list reference, not its
         * contents.
         */
        @SerializedName("purchases") public final List<PurchasesVerificationPayloadItem> purchases = new ArrayList<>();

        /**
         * Keeps the order of items; an empty list yields an empty "purchases" array.
         */
        public PurchasesVerificationPayload(List<TransactionDetails> items) {
            for (TransactionDetails item : items) {
                purchases.add(new PurchasesVerificationPayloadItem(item));
            }
        }
    }

    public static class PurchasesVerificationPayloadItem {

        @SerializedName("data") public final String data;
        @SerializedName("order_id") public final String order_id;
        @SerializedName("package_name") public final String package_name;
        @SerializedName("payload") public final String payload;
        @SerializedName("signature") public final String signature;
        @SerializedName("sku") public final String sku;
        @SerializedName("state") public final String state;
        @SerializedName("token") public final String token;
      @SerializedName("purchase_type") public final String purchase_type;
      @SerializedName("time") public final long time;

        /**
         * Copies each field from the library's purchase record. state is the enum constant's name,
         * time is milliseconds from the purchase Date, and purchase_type is looked up by product
         * ID through InAppManager.
         */
        public PurchasesVerificationPayloadItem(TransactionDetails item) {
            PurchaseData purchaseData = item.purchaseInfo.purchaseData;
            data = item.purchaseInfo.responseData;
            order_id = purchaseData.orderId;
            package_name = purchaseData.packageName;
            payload = purchaseData.developerPayload;
            signature = item.purchaseInfo.signature;
            sku = purchaseData.productId;
            state = purchaseData.purchaseState.name();
            token = purchaseData.purchaseToken;
            purchase_type = InAppManager.getInstance().getProductType(purchaseData.productId);
            time = purchaseData.purchaseTime.getTime();
        }
    }
  }
