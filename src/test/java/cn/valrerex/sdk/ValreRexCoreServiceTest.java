/*
 * Drives the bundled SDK end to end under Robolectric. setUp builds an activity, initialises the
 * core service with an RSA signing handler, and pumps the main looper until device sign-in has
 * stored an instance id and login type in shared preferences. Each test starts an asynchronous SDK
 * call and gathers the callback's arguments into an Object[] through call(), which pumps the
 * looper with await() until the callback fires. Assertions then check those values and the
 * preferences read by pref(). Browser flows are driven by followPage, and single server routes can
 * be swapped for one test through Answers.
 */
package cn.valrerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.valrerex.sdk.common.ValreRexApplication;
import cn.valrerex.sdk.common.component.ValreRexBrowser;
import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.service.SendService;
import cn.valrerex.sdk.common.util.FileUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.core.service.ValreRexCoreService;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.Order;
import cn.valrerex.sdk.pay.bean.PayInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.Authorization;
import cn.valrerex.sdk.pay.bean.sales.Charge;
import cn.valrerex.sdk.pay.bean.sales.DeliveryItem;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.bean.sales.ServiceInfo;
import cn.valrerex.sdk.pay.constants.Sort;
import cn.valrerex.sdk.pay.handler.GetOrderHandler;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;
import cn.valrerex.sdk.user.bean.UserToken;
import cn.valrerex.sdk.user.service.ValreRexUserService;

import com.brameria.hnrecovery.Answers;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.util.RSA;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;


/** The bundled SDK's jobs, through ValreRexCoreService as a caller uses it, against the replacement server. */
@RunWith(AppTestRunner.class)
@Config(application = ValreRexApplication.class)
public class ValreRexCoreServiceTest {

    /** The signing hook as the app supplies it (VideoPlayerActivity). */
    private final ValreRexCoreHandler coreHandler = new ValreRexCoreHandler() {
        // Checked exceptions from RSA.encrypt are wrapped in an IllegalStateException, because
        // this override declares none; a signing failure therefore surfaces as a runtime exception
        // inside whichever SDK call asked for the signature.
        @Override
        public String encryptByRSA(String chars) {
            try {
                return RSA.encrypt(chars);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    };

    private Activity activity;
    private ValreRexCoreService sdk;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so the SDK can later start
        // activities for result from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = ValreRexCoreService.init(activity, coreHandler);
        // Requiring both keys means the sign-in started by init has finished before any test reads
        // userId or userToken; without this wait, tests would race the sign-in.
        await(() -> !pref("instanceId").isEmpty() && !pref("loginType").isEmpty());
    }

    @Test
    public void initLaunchesAndSignsTheDeviceIn() {
        assertEquals("305300090030000", pref("channelId"));
        assertEquals("DEVICE", pref("loginType"));
        assertFalse(pref("userId").isEmpty());
        // expiredOn holds epoch milliseconds and must lie beyond now plus the refresh window; that
        // is what lets the first step of anonymousLoginFollowsTheTokenExpiry expect no refresh.
        assertTrue(Long.parseLong(pref("expiredOn")) > System.currentTimeMillis() + ExpireClock.getReFreshTokenTime());
    }

    @Test
    public void refreshTokenReplacesTheToken() {
        String userId = pref("userId");
        String old = pref("userToken");
        // The handler gets code, description and token; only the code and the token are kept.
        Object[] r = call(done -> sdk.refreshToken(activity, userId, old, (c, d, t) -> done.accept(new Object[]{c, t})));
        assertEquals("ACCEPTED", r[0]);
        UserToken token = (UserToken) r[1];
        assertFalse(old.equals(token.getToken()));
        assertEquals(userId, token.getUserProfile().getUserId());
        // Refreshing again with the token that was just replaced must be refused:
        // ERR_USER_NOT_VALID comes back with no token.
        r = call(done -> sdk.refreshToken(activity, userId, old, (c, d, t) -> done.accept(new Object[]{c, t})));
        assertEquals("ERR_USER_NOT_VALID", r[0]);
        assertNull(r[1]);
    }

    @Test
    public void anonymousLoginFollowsTheTokenExpiry() {
        String userId = pref("userId");
        String token = pref("userToken");
        // more than a day left: nothing is sent
        ValreRexCoreService.anonymousLogin(activity);
        // Half a second of looper pumping gives any request time to answer; an unchanged token
        // shows it was not replaced.
        idleFor(500);
        assertEquals(token, pref("userToken"));
        // less than a day left: the token is refreshed
        SharedPreferUtil.write(activity, "expiredOn", String.valueOf(System.currentTimeMillis() + 3600_000));
        ValreRexCoreService.anonymousLogin(activity);
        await(() -> !token.equals(pref("userToken")));
        assertTrue(Long.parseLong(pref("expiredOn")) > System.currentTimeMillis() + ExpireClock.getReFreshTokenTime());
        // expired: the device signs in again, which needs no stored user
        SharedPreferUtil.write(activity, "expiredOn", String.valueOf(System.currentTimeMillis() - 1000));
        // Clearing userId lets the next check prove that the device sign-in restores the id from
        // the server and not from what was stored.
        SharedPreferUtil.write(activity, "userId", "");
        ValreRexCoreService.anonymousLogin(activity);
        await(() -> !pref("userId").isEmpty());
        assertEquals(userId, pref("userId"));
    }

    @Test
    public void authorizeReturnsTheTokenThroughOnActivityCallBack() throws IOException {
        AtomicReference<Bundle> values = new AtomicReference<>();
        // values::set receives the Bundle the SDK hands back once onActivityCallBack has handled
        // the browser's result.
        sdk.authorize(activity, "appKey1", "appSecret1", values::set);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        // Robolectric does not launch the started activity, so the test builds ValreRexBrowser
        // from the captured intent as Android would.
        ValreRexBrowser browser = Robolectric.buildActivity(ValreRexBrowser.class, started.intent).setup().get();
        followPage(browser);
        await(browser::isFinishing);
        // The browser's result is passed on by hand, because no real activity result is delivered;
        // it is read only after finishing, when the result code and intent are set.
        sdk.onActivityCallBack(10000, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values.get());
        assertTrue(token.isSessionValid());
        assertEquals("migu10001", token.getUserId());
        assertEquals("13800000000", token.getUsernum());
    }

    @Test
    public void subscribeEndsUnpaidAndTheOrderStaysWaitingForPay() {
        String userId = pref("userId");
        String token = pref("userToken");
        // nanoTime gives each run an external order id of its own, so getOrder and queryOrders
        // cannot match an order from another test or run.
        String external = "E" + System.nanoTime();
        assertEquals(Arrays.asList("ERR_UNKNOWN", "AliPayResultStatus=订单支付失败"), subscribe(external, "ALI_PAY"));
        Object[] r = call(done -> sdk.getOrder(activity, external, null, userId, token, new GetOrderHandler() {
            @Override
            public void onResult(String resultCode, String resultDesc, Order order) {
                done.accept(new Object[]{resultCode, order});
            }
        }));
        assertEquals("ACCEPTED", r[0]);
        Order order = (Order) r[1];
        assertEquals("WAIT2PAY", order.getStatus());
        // Arguments are DESC sort, page size 5 and page 1, filtered to WAIT2PAY; the check below
        // relies on the order just made being the first one listed.
        r = call(done -> sdk.queryOrders(activity, userId, token, null, null, Sort.DESC, 5, 1, null, "WAIT2PAY",
                (c, d, total, page, orders) -> done.accept(new Object[]{c, total, orders})));
        assertEquals("ACCEPTED", r[0]);
        // The total arrives as an Object, and the cast unboxes it.
        assertTrue((int) r[1] >= 1);
        assertEquals(order.getOrderId(), ((List<Order>) r[2]).get(0).getOrderId());
    }

    @Test
    public void salesPriceCachesTheChargeThatMiguBillingUsesUntilRelease() {
        QueryPriceInfo query = new QueryPriceInfo();
        query.setGoodsId("G1");
        query.setGoodsType("MONTH");
        Object[] r = call(done -> sdk.querySalesPrice(activity, query, (c, d, list) -> done.accept(new Object[]{c, list})));
        assertEquals("ACCEPTED", r[0]);
        assertEquals(3, ((List<GoodsService>) r[1]).get(0).getPayments().size());
        // As a side effect, the charge is cached as JSON under the key BOSS_MONTH, the same auth
        // type that subscribeInfo puts on the main delivery item.
        assertTrue(pref("BOSS_MONTH").contains("\"productId\":\"G1\""));
        // With the cache in place, SUNNY_MOBILE_BOSS gets as far as billing and fails there. After
        // release the same request reports that billing is not initialised, so only release
        // separates the two outcomes.
        assertEquals(Arrays.asList("ERR_UNKNOWN", "SunnyResultStatus=支付失败"), subscribe("E1", "SUNNY_MOBILE_BOSS"));
        sdk.release(activity);
        assertEquals(Arrays.asList("ERR_UNKNOWN", "SunnyResultStatus=计费SDK未初始化"), subscribe("E2", "SUNNY_MOBILE_BOSS"));
    }

    @Test
    public void serviceAuthGivesTheTrialUrl() {
        // Empty user id and token make the server refuse authorisation, yet the answer still
        // carries a play description.
        Object[] r = call(done -> sdk.serviceAuth(activity, "", "", "vid1", "POMS_PROGRAM_ID", Codec.normal,
                (c, d, info, play) -> done.accept(new Object[]{c, play})));
        assertEquals("AUTH_FAILED", r[0]);
        PlayExtResponse play = (PlayExtResponse) r[1];
        assertNull(play.getPlayUrl());
        // The trial URL is built on the server base from the valrerex.server property, with the
        // resource id passed in; for vid1 it ends in /authen/trial?resourceId=vid1.
        assertEquals(System.getProperty("valrerex.server") + "/authen/trial?resourceId=vid1", play.getPlayUrl4Trial());
    }

    @Test
    public void phoneBillSubscribeBindsTheNumberFirstThenValidates() throws IOException {
        List<Object[]> results = new ArrayList<>();
        // The handler's fifth argument is the validId that the second subscribe's result later
        // supplies.
        sdk.subscribe(activity, subscribeInfo("E3", "MOBILE_BOSS"), (c, d, e, o, v, s) -> results.add(new Object[]{c, v}));
        // The bind browser is started only after some looper work, so the test waits for the
        // intent instead of reading it at once.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, bind.requestCode);
        ValreRexBrowser browser = Robolectric.buildActivity(ValreRexBrowser.class, bind.intent).setup().get();
        followPage(browser);
        // Only the result code matters for the bind step, so no intent is passed.
        sdk.onActivityCallBack(10001, shadowOf(browser).getResultCode(), null);
        await(() -> !results.isEmpty());
        assertEquals("NEED_VALIDATE_ORDER", results.get(0)[0]);
        // now bound: no browser this time
        sdk.subscribe(activity, subscribeInfo("E4", "MOBILE_BOSS"), (c, d, e, o, v, s) -> results.add(new Object[]{c, v}));
        await(() -> results.size() == 2);
        assertEquals("NEED_VALIDATE_ORDER", results.get(1)[0]);
        // The first bind intent was already taken off the queue, so null here means this subscribe
        // started no activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        String validId = (String) results.get(1)[1];
        // The stub endpoint reveals the code for this validId. The regex replaces the whole body
        // with the digits of its "code" field; if nothing matches, the body comes back unchanged
        // and the validations below fail.
        String code = get("/stub/sdk/validcode?validId=" + validId).replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
        // The "x" prefix turns the right code into a wrong one, which must be refused as a bad
        // parameter.
        assertEquals("ERR_NOT_VALID_PARAMETERS", validate(validId, "x" + code)[0]);
        Object[] r = validate(validId, code);
        assertEquals("ERR_UNKNOWN", r[0]);
        // The description is passed as the assertion message so a failure shows what the server
        // said.
        assertTrue((String) r[1], ((String) r[1]).endsWith("未支付"));
    }

    @Test
    public void logFilesAreUploadedPeriodically() {
        File logs = new File(activity.getFilesDir(), "valrerex_log");
        // Logging during init has already written at least one file into this folder.
        assertTrue(logs.list().length > 0);
        // Advancing the looper clock by the upload interval fires the scheduled upload, which asks
        // to start SendService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ExpireClock.getLogUploadTime()));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the intent and given onStartCommand with flags 0 and start id 1.
        ServiceController<SendService> service = Robolectric.buildService(SendService.class, started).create()
                .startCommand(0, 1);
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // The service stops itself when done, and by then every log file has been removed.
        assertEquals(0, logs.list().length);
    }

    @Test
    public void invalidParametersAreRefusedBeforeAnyRequest() {
        // Nothing is awaited before the final assertion, so each refusal must reach its handler
        // before its call returns.
        List<String> errors = new ArrayList<>();
        SubscribeInfo noNumber = subscribeInfo("E5", "ALI_PAY");
        noNumber.setUsernum(null);
        sdk.subscribe(activity, noNumber, (c, d, e, o, v, s) -> errors.add(c + " " + d));
        // WECHAT is outside the two payment codes that are accepted.
        sdk.subscribe(activity, subscribeInfo("E6", "WECHAT"), (c, d, e, o, v, s) -> errors.add(c + " " + d));
        SubscribeInfo noCharge = subscribeInfo("E7", "SUNNY_MOBILE_BOSS");
        noCharge.getPayInfo().setCharge(null);
        sdk.subscribe(activity, noCharge, (c, d, e, o, v, s) -> errors.add(c + " " + d));
        // A null external id together with an empty order id counts as both missing.
        sdk.getOrder(activity, null, "", "u", "t", new GetOrderHandler() {
            @Override
            public void onResult(String resultCode, String resultDesc, Order order) {
                errors.add(resultCode + " " + resultDesc);
            }
        });
        sdk.validate(activity, "u", "t", "v", "", (c, d, e, o) -> errors.add(c + " " + d));
        sdk.querySalesPrice(activity, new QueryPriceInfo(), (c, d, list) -> errors.add(c + " " + d));
        sdk.serviceAuth(activity, "", "", "", "POMS_PROGRAM_ID", Codec.normal, (c, d, i, p) -> errors.add(c + " " + d));
        // Empty credentials give ERR_SDK here, not the ERR_NOT_VALID_PARAMETERS code of the other
        // checks.
        sdk.refreshToken(activity, "", "", (c, d, t) -> errors.add(c + " " + d));
        // The list follows call order, so it also shows that each handler fired exactly once.
        assertEquals(Arrays.asList(
                "ERR_NOT_VALID_PARAMETERS miss info [subscribeInfo.usernum]",
                "ERR_NOT_VALID_PARAMETERS [subscribeInfo.payInfo.paymentCode] must be ALI_PAY or MOBILE_BOSS",
                "ERR_NOT_VALID_PARAMETERS miss info [subscribeInfo.payInfo.charge]",
                "ERR_NOT_VALID_PARAMETERS miss info [externalOrderId] or [orderId]",
                "ERR_NOT_VALID_PARAMETERS missing info [validId] or [validCode]",
                "ERR_NOT_VALID_PARAMETERS miss info [queryPriceInfo.goodsId]",
                "ERR_NOT_VALID_PARAMETERS miss info [resourceId] or [resourceType]",
                "ERR_SDK miss info [userId] or [userToken]"), errors);
    }

    @Test
    public void httpFailureReachesTheHandlerAsErrHttp() throws Exception {
        // the stand-in serves no SMS sign-in, so this request ends in an HTTP 404
        Object[] r = call(done -> {
            try {
                // A separate ValreRexUserService is used here; sendSmscode declares checked
                // exceptions, which are wrapped for the lambda.
                new ValreRexUserService().sendSmscode(activity, "13800000000", (c, d, s) -> done.accept(new Object[]{c, s}));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // An HTTP failure reaches the handler as ERR_HTTP with a null third value.
        assertEquals("ERR_HTTP", r[0]);
        assertNull(r[1]);
    }

    @Test
    public void requestsStartedTogetherOnOneClientEachCarryTheirOwnHeaders() throws Exception {
        ValreRexUserService service = new ValreRexUserService();
        // Reflection reads the private client field and then the AsyncHttpClient inside it;
        // renaming either field breaks this test.
        Object mgClient = field(service, "client");
        AsyncHttpClient http = (AsyncHttpClient) field(mgClient, "client");
        // the worker runs nothing until both requests are started
        ExecutorService worker = Executors.newSingleThreadExecutor();
        CountDownLatch go = new CountDownLatch(1);
        // The single worker thread blocks on the latch first, so both requests are set up on the
        // shared client before either is sent. Headers set for one could leak into the other at
        // exactly that point.
        worker.submit(() -> {
            go.await();
            return null;
        });
        // The executor replaces the client's own pool, so both requests queue behind the blocked
        // task.
        http.setThreadPool(worker);
        try {
            AtomicReference<String> device = new AtomicReference<>();
            Object[] r = call(done -> {
                try {
                    service.refreshToken(activity, pref("userId"), pref("userToken"), (c, d, t) -> done.accept(new Object[]{c, t}));
                    service.loginByDevice(activity, (c, d, t) -> device.set(c));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // Counting down after both calls releases the worker; call() then waits for the
                // refresh callback.
                go.countDown();
            });
            assertEquals("ACCEPTED", r[0]);
            await(() -> device.get() != null);
            assertEquals("LOGIN_SUCCESS", device.get());
        } finally {
            // shutdown lets the worker finish what is queued and then end its thread.
            worker.shutdown();
        }
    }

    @Test
    public void anOrderWithNoPaymentTheSdkCanMakeIsReported() throws Exception {
        // A one-element array lets the new route call the route it displaced. replace returns that
        // route and stores it before any request arrives.
        StubServer.Route[] real = new StubServer.Route[1];
        // the server asks for a payment by a code the SDK does not pay with
        real[0] = Answers.replace("/order/subscribe", req -> new StubServer.Raw("application/json", new Gson()
                .toJson(real[0].handle(req)).replace("\"ALI_PAY\"", "\"UNION_PAY\"").getBytes(StandardCharsets.UTF_8)));
        Object[] r = call(done -> sdk.subscribe(activity, subscribeInfo("E8", "ALI_PAY"),
                (c, d, e, o, v, s) -> done.accept(new Object[]{c, e, o})));
        // Even as ERR_UNKNOWN, the handler still gets the external id and the order, left in
        // WAIT2PAY.
        assertEquals("ERR_UNKNOWN", r[0]);
        assertEquals("E8", r[1]);
        assertEquals("WAIT2PAY", ((Order) r[2]).getStatus());
    }

    @Test
    public void fileUtilReadsBackLongTextWithWideCharacters() {
        StringBuilder text = new StringBuilder();
        // 700 repeats of two characters make 1400 characters, or 4200 bytes in UTF-8 at 3 bytes
        // each. Since 4096 is 3×1365+1, a read split at 4096 bytes would cut through a character.
        for (int i = 0; i < 700; i++) {
            text.append("康复");
        }
        FileUtil.write(activity, "wide.txt", text.toString());
        assertEquals(text.toString(), FileUtil.read(activity, "wide.txt"));
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * is not found.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private List<String> subscribe(String externalOrderId, String paymentCode) {
        Object[] r = call(done -> sdk.subscribe(activity, subscribeInfo(externalOrderId, paymentCode),
                (c, d, e, o, v, s) -> done.accept(new Object[]{c, d})));
        return Arrays.asList((String) r[0], (String) r[1]);
    }

    private Object[] validate(String validId, String code) {
        return call(done -> sdk.validate(activity, pref("userId"), pref("userToken"), validId, code,
                (c, d, e, o) -> done.accept(new Object[]{c, d})));
    }

    /**
     * Builds a complete subscribe request for the user stored by setUp, reading the preferences at
     * call time; tests remove single fields to provoke refusals.
     */
    private SubscribeInfo subscribeInfo(String externalOrderId, String paymentCode) {
        SubscribeInfo info = new SubscribeInfo();
        info.setExternalOrderId(externalOrderId);
        info.setUserId(pref("userId"));
        info.setAccessToken(pref("userToken"));
        info.setUsernum("13800000000");
        info.setServiceInfo(new ServiceInfo());
        PayInfo pay = new PayInfo();
        pay.setPaymentCode(paymentCode);
        pay.setAmount(500);
        Charge charge = new Charge();
        charge.setOperCode("op-G1");
        charge.setCpCode("699999");
        charge.setProductId("G1");
        pay.setCharge(charge);
        info.setPayInfo(pay);
        Goods goods = new Goods();
        goods.setId("G1");
        goods.setName("康复课程包月");
        info.setGoods(goods);
        Authorization authorization = new Authorization();
        // BOSS_MONTH ties this request to the charge cache key checked in the sales price test.
        authorization.setAuthType("BOSS_MONTH");
        DeliveryItem item = new DeliveryItem();
        item.setAuthorization(authorization);
        info.setMainDeliveryItem(item);
        return info;
    }

    /** What the browser's WebView would do: load the page and follow where it goes on to. */
    private static void followPage(Activity browser) throws IOException {
        // This assumes the browser's layout: the first child of the content view is a ViewGroup
        // whose first child is the WebView, otherwise the casts fail.
        ViewGroup content = browser.findViewById(android.R.id.content);
        WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Robolectric's WebView fetches nothing, so the last URL it was given is read over HTTP
        // here.
        String page = get(shadowOf(web).getLastLoadedUrl());
        // The lazy group stops at the first closing quote and parenthesis, capturing only the
        // target URL.
        Matcher next = Pattern.compile("location.replace\\(\"(.*?)\"\\)").matcher(page);
        assertTrue(page, next.find());
        // Handing the target to the client's shouldOverrideUrlLoading lets the browser catch its
        // return URL, as it would on a real redirect.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
    }

    private static String get(String url) throws IOException {
        // Paths that start with "/" get the server base from valrerex.server;
        // "/stub/sdk/validcode?validId=7" becomes that base followed by the path, and full URLs
        // pass unchanged.
        String full = url.startsWith("/") ? System.getProperty("valrerex.server") + url : url;
        return new String(new URL(full).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private String pref(String key) {
        return SharedPreferUtil.read(activity, key);
    }

    /**
     * The consumer given to start stores the callback's array. A later callback would overwrite
     * it, but the result is read as soon as the first one lands.
     */
    private static Object[] call(Consumer<Consumer<Object[]>> start) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        start.accept(result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    /** Idles the main looper, where loopj answers, until done (at most 10 s). */
    private static void await(BooleanSupplier done) {
        // The deadline is 10 seconds, expressed in nanoseconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            // The condition is tested before any idling, so one that already holds returns at
            // once; otherwise the test fails with "timed out" once the deadline passes.
            assertTrue("timed out", System.nanoTime() < end);
            idleFor(10);
        }
    }

    /**
     * The do-while always pumps at least once, even for 0 ms. The 5 ms sleeps give HTTP threads
     * time to post their answers to the main looper.
     */
    private static void idleFor(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.nanoTime() < end);
    }
}
