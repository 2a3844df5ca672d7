/*
 * Acts as the SDK's single entry point, created once by init, and forwards user, pay, sales,
 * account and playback-auth calls to sub-SDK objects it owns. init registers the encryption
 * callback on the application and runs anonymousLogin to keep a device token in shared
 * preferences. When no instance id is configured, init also launches the SDK to get one. A
 * MOBILE_BOSS subscription takes a detour: the request is kept in fields, a bind query runs, an
 * account bind runs if needed, and only then does the pay SDK subscribe, all chained through the
 * two handler fields.
 */
package cn.valrerex.sdk.core.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.valrerex.sdk.ValreRexSdk;
import cn.valrerex.sdk.account.ValreRexAccountSdk;
import cn.valrerex.sdk.account.handler.BindHandler;
import cn.valrerex.sdk.account.handler.QueryBindHandler;
import cn.valrerex.sdk.bean.ClientInfo;
import cn.valrerex.sdk.common.ValreRexApplication;
import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.Carrier;
import cn.valrerex.sdk.common.constants.NetworkType;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.util.DateUtil;
import cn.valrerex.sdk.common.util.NetUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.handler.LaunchHandler;
import cn.valrerex.sdk.pay.ValreRexPaySdk;
import cn.valrerex.sdk.pay.ValreRexSalesSdk;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.constants.Sort;
import cn.valrerex.sdk.pay.handler.GetOrderHandler;
import cn.valrerex.sdk.pay.handler.QueryOrdersHandler;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.service.auth.ValreRexAuthSdk;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.ValreRexUserSdk;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.bean.UserToken;
import cn.valrerex.sdk.user.handler.DeviceLoginHandler;
import cn.valrerex.sdk.user.handler.RefreshTokenHandler;

import com.migu.sdk.api.MiguSdk;

import java.text.ParseException;
import java.util.UUID;

public class ValreRexCoreService implements ValreRexCoreSdk {

  /**
   * Holds the instance built by init; the static anonymousLogin calls through it, so it must be
   * set first.
   */
  private static ValreRexCoreService coreService = null;

  private ValreRexSalesSdk salesSdk = new ValreRexSalesSdk();

  private ValreRexUserSdk userSdk = new ValreRexUserSdk();

  private ValreRexPaySdk paySdk = new ValreRexPaySdk();

  private ValreRexAuthSdk authSdk = new ValreRexAuthSdk();

  /**
   * Null until a MOBILE_BOSS subscribe creates it, and replaced by each such subscribe; the bind
   * branch of onActivityCallBack depends on it.
   */
  private ValreRexAccountSdk accountSdk = null;

  /**
   * context, userId, subscribeInfo and subscribeHandler carry one pending MOBILE_BOSS subscription
   * across the asynchronous query and bind callbacks; a later MOBILE_BOSS subscribe overwrites
   * them.
   */
  private Context context;

  private String userId;

  private SubscribeInfo subscribeInfo;

  private SubscribeHandler subscribeHandler;

  /**
   * Second step of a MOBILE_BOSS subscribe. On ACCEPTED with an empty bind number, the account is
   * bound first; with a bind number, the subscription goes straight to the pay SDK. Any other
   * result ends the flow and passes the query's own code and description to the caller, with null
   * details.
   */
  private QueryBindHandler queryBindServerhandler = new QueryBindHandler() {
    @Override
    public void onResult(String resultCode, String resultDesc, String bindNum) {
      if (ResultCode.ACCEPTED.name().equals(resultCode)) {
        if (TextUtils.isEmpty(bindNum)) {
          accountSdk.bind(context, userId, bindServerhandler);
        } else {
          paySdk.subscribe(context, subscribeInfo, subscribeHandler);
        }
      } else {
        subscribeHandler.onResult(resultCode, resultDesc, null, null, null, null);
      }
    }
  };

  /**
   * Third step, reached only when no binding existed: ACCEPTED continues to the pay SDK, and any
   * other code reaches the caller as ERR_UNKNOWN with the bind's description.
   */
  private BindHandler bindServerhandler = new BindHandler() {
    @Override
    public void onResult(String resultCode, String resultDesc) {
      if (ResultCode.ACCEPTED.name().equals(resultCode)) {
        paySdk.subscribe(context, subscribeInfo, subscribeHandler);
      } else {
        subscribeHandler.onResult(ResultCode.ERR_UNKNOWN.name(), resultDesc, null, null, null,
            null);
      }
    }
  };


  /**
   * Private so that init is the only way to build the shared instance.
   */
  private ValreRexCoreService() {

  }

  public static ValreRexCoreService init(final Context context, ValreRexCoreHandler coreHandler) {
    // Only the first call initializes; later calls return the existing instance and ignore their
    // context and handler.
    if (coreService == null) {
      Logg.i(LogFormat.format("core", "sdk start init"));
      // The context must be an Activity, and its application context must be a ValreRexApplication.
      // Otherwise these casts throw ClassCastException.
      MiguSdk.initializeApp((Activity) context, null);
      ValreRexApplication app = (ValreRexApplication) context.getApplicationContext();
      app.setEncryptHandler(coreHandler);
      // Assigned before anonymousLogin, because that method calls loginByDevice or refreshToken
      // through coreService.
      coreService = new ValreRexCoreService();
      anonymousLogin(context);
      // The launch request runs only when the VALREREX_INSTANCE_ID meta-data value is empty; its
      // outcome is stored under "instanceId" in shared preferences.
      String instanceId = MetaData.getValue(context, "VALREREX_INSTANCE_ID");
      if (TextUtils.isEmpty(instanceId)) {
        ValreRexSdk sdk = new ValreRexSdk();
        sdk.launch(context, new LaunchHandler() {
          @Override
          public void onResult(String resultCode, String resultDesc, String instanceId,
              ClientInfo clientInfo) {
            if (ResultCode.SUCCESS.name().equals(resultCode)) {
              SharedPreferUtil.write(context, "instanceId", instanceId);
              // channelId is written only when clientInfo, its sdkInfo map and a non-empty
              // channelId entry all exist; otherwise a warning is logged and nothing is stored.
              if (clientInfo != null && clientInfo.getSdkInfo() != null && !TextUtils
                  .isEmpty((CharSequence) clientInfo.getSdkInfo().get("channelId"))) {
                SharedPreferUtil.write(context, "channelId",
                    (String) clientInfo.getSdkInfo().get("channelId"));
              } else {
                Logg.w(LogFormat.format("launch", "Can't get [clientInfo.sdkInfo.channelId]"));
              }
            } else {
              Logg.w(LogFormat.format("launch", resultCode, resultDesc));
              // A failed launch still leaves an instance id, a random UUID.
              SharedPreferUtil.write(context, "instanceId", UUID.randomUUID().toString());
            }
          }
        });
      }
    }
    return coreService;
  }

  /**
   * Uses the stored expiry, in epoch milliseconds, to choose between a fresh device login, a token
   * refresh or no call. Both callbacks store userId, userToken, expiredOn and loginType.
   */
  public static void anonymousLogin(final Context context) {
    String expiredOnStr = SharedPreferUtil.read(context, "expiredOn");
    if (TextUtils.isEmpty(expiredOnStr)) {
      // A missing expiry counts as expired one second ago, so ms comes out near -1000 and a device
      // login follows.
      expiredOnStr = String.valueOf(System.currentTimeMillis() - 1000L);
    }
    long expiredOn = Long.parseLong(expiredOnStr);
    long ms = expiredOn - System.currentTimeMillis();
    if (ms < 0L) {
      coreService.loginByDevice(context, new DeviceLoginHandler() {
        @Override
        public void onResult(String resultCode, String resultDesc, UserToken userToken) {
          if (userToken != null) {
            try {
              SharedPreferUtil
                  .write(context, "userId", userToken.getUserProfile().getUserId());
              SharedPreferUtil.write(context, "userToken", userToken.getToken());
              // expiredOn is saved as epoch milliseconds so the next call can read it with
              // Long.parseLong. If DateUtil.parse throws, userId and userToken are already written
              // but expiredOn and loginType are not.
              SharedPreferUtil.write(context, "expiredOn", String
                  .valueOf(DateUtil.parse(userToken.getExpiredOn()).getTime()));
              SharedPreferUtil.write(context, "loginType", userToken.getLoginType());
            } catch (ParseException e) {
              Logg.e(LogFormat.format("login", e.getMessage()));
            }
          } else {
            // Without a token, preferences stay unchanged, so the next anonymousLogin tries again.
            Logg.w(LogFormat.format("login", "device login can not get userToken!"));
          }
        }
      });
    } else if (ms > 0L && ms < ExpireClock.getReFreshTokenTime()) {
      // Refreshes only a token that is still valid but close to expiry. With a window of 600000
      // ms, an expiry 300000 ms away refreshes. An expiry 900000 ms away, or ms of exactly zero,
      // makes no call.
      String userId = SharedPreferUtil.read(context, "userId");
      String tokenStr = SharedPreferUtil.read(context, "userToken");
      coreService
          .refreshToken(context, userId, tokenStr, new RefreshTokenHandler() {
            @Override
            public void onResult(String resultCode, String resultDesc, UserToken userToken) {
              // A refresh that returns no token is dropped, and the old stored token remains.
              if (userToken != null) {
                try {
                  SharedPreferUtil
                      .write(context, "userId", userToken.getUserProfile().getUserId());
                  SharedPreferUtil.write(context, "userToken", userToken.getToken());
                  // Same storage as the device-login branch, with the same partial write if
                  // parsing fails.
                  SharedPreferUtil.write(context, "expiredOn", String
                      .valueOf(DateUtil.parse(userToken.getExpiredOn()).getTime()));
                  SharedPreferUtil.write(context, "loginType", userToken.getLoginType());
                } catch (ParseException e) {
                  Logg.e(LogFormat.format("login", e.getMessage()));
                }
              }
            }
          });
    }
  }


  /**
   * Public delegations to the user SDK that anonymousLogin reaches through coreService.
   */
  public void loginByDevice(Context context, DeviceLoginHandler handler) {
    userSdk.loginByDevice(context, handler);
  }

  public void refreshToken(Context context, String userId, String userToken,
      RefreshTokenHandler handler) {
    userSdk.refreshToken(context, userId, userToken, handler);
  }

  @Override
  public void authorize(Context context, String appKey, String appSecret, AuthHandler handler) {
    userSdk.authorize(context, appKey, appSecret, handler);

  }


  @Override
  public void onActivityCallBack(int requestCode, int resultCode, Intent data) {
    // Routes activity results by request code: 10000 goes to user authorization, 10001 goes to
    // account binding, and any other code is ignored. The 10001 branch needs accountSdk, which
    // exists only after a MOBILE_BOSS subscribe.
    switch (requestCode) {
      case 10000:
        userSdk.authorizeCallBack(requestCode, resultCode, data);
        break;
      case 10001:
        accountSdk.bindCallBack(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public void subscribe(Context context, SubscribeInfo subscribeInfo, SubscribeHandler handler) {
    // Only MOBILE_BOSS payments need the account check; any other payment code goes straight to
    // the pay SDK with the caller's handler.
    if ("MOBILE_BOSS".equals(subscribeInfo.getPayInfo().getPaymentCode())) {
      this.context = context;
      this.userId = subscribeInfo.getUserId();
      this.subscribeInfo = subscribeInfo;
      this.subscribeHandler = handler;
      // The query result arrives in queryBindServerhandler, which reads the fields set just above.
      accountSdk = new ValreRexAccountSdk();
      accountSdk.queryBind(context, subscribeInfo.getUserId(), subscribeInfo.getAccessToken(),
          queryBindServerhandler);
    } else {
      paySdk.subscribe(context, subscribeInfo, handler);
    }
  }

  @Override
  public void validate(Context context, String userId, String accessToken, String validId,
      String validCode, ValidateHandler handler) {
    paySdk.validate(context, userId, accessToken, validId, validCode, handler);
  }

  @Override
  public void getOrder(Context context, String externalOrderId, String orderId, String userId,
      String accessToken, GetOrderHandler handler) {
    paySdk.getOrder(context, externalOrderId, orderId, userId, accessToken, handler);
  }

  @Override
  public void queryOrders(Context context, String userId, String accessToken, String startTime,
      String endTime, Sort sort, int pageSize, int pageNum, String[] serviceCodes,
      String orderStatus, QueryOrdersHandler handler) {
    // Paging, sorting and filter arguments pass through unchanged.
    paySdk.queryOrders(context, userId, accessToken, startTime, endTime, sort, pageSize, pageNum,
        serviceCodes, orderStatus, handler);
  }


  @Override
  public void querySalesPrice(Context context, QueryPriceInfo salesReq, QueryPriceHandler handler) {
    salesSdk.querySalesPrice(context, salesReq, handler);
  }

  @Override
  public void serviceAuth(Context context, String userId, String accessToken, String resourceId,
      String resourceType, Codec preferredCodec, ServiceAuthHandler handler) {
    // Builds the playback extension from the current network. The WIFI and UNKNOWN names map to
    // themselves, and any other string from NetUtil.getNetType becomes CARRIER_NETWORK.
    PlayExtRequest playExtRequest = new PlayExtRequest();
    String netType = NetUtil.getNetType(context);
    if (NetworkType.WIFI.name().equals(netType)) {
      playExtRequest.setNetworkType(NetworkType.WIFI);
    } else if (NetworkType.UNKNOWN.name().equals(netType)) {
      playExtRequest.setNetworkType(NetworkType.UNKNOWN);
    } else {
      playExtRequest.setNetworkType(NetworkType.CARRIER_NETWORK);
    }
    // Carrier and preferred codec are added as given, and then the request goes to the auth SDK.
    Carrier carrier = NetUtil.getCarrier(context);
    playExtRequest.setCarrier(carrier);
    playExtRequest.setPreferredCodec(preferredCodec);
    authSdk.auth(context, userId, accessToken, resourceId, resourceType, playExtRequest, handler);
  }


  @Override
  public void release(Context context) {
    // Only the external SDK is exited; coreService stays set, so a later init returns the same
    // instance without initializing again.
    MiguSdk.exitApp(context);
  }

}
