/*
 * Part of the stand-in game server (see StubServer): the pay calls of the Evrelio SDK (pay centre and recharge), on
 * the hosts and wire format of EvrelioRoutes, for the accounts and sessions kept there.
 *
 * State in memory: each player's gold (乐币, one gold pays one yuan) and vouchers, the platform's pay channels and
 * recharge packages, and the orders. A game order takes the player's gold and voucher off when it is paid: one
 * left with nothing to pay is paid at once ("PaySucess"), others go to their channel ("PayBank") and stay not paid
 * until a test's own call (confirmPaid) says the channel was paid; a paid recharge order adds its gold.
 */
package stubserver;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class EvrelioPayRoutes {

    /** A voucher of a player: VoucherValue off an order of at least RestrictValue (0: any order). */
    public static final class Voucher {
        public final long voucherId;
        public final String name;
        public final double value;
        public final double restrictValue;
        public volatile boolean used;

        Voucher(long voucherId, String name, double value, double restrictValue) {
            this.voucherId = voucherId;
            this.name = name;
            this.value = value;
            this.restrictValue = restrictValue;
        }
    }

    /** An order: a game order (paid with gold, voucher and a channel) or a recharge order (buys gold). */
    public static final class Order {
        public final String tradeNo;
        public final String merchantNo;
        public final long userId;
        public final boolean recharge;
        /** What the channel is to take (yuan). */
        public final double payPrice;
        /** Gold to be taken off (game order) or added (recharge) when paid. */
        public final double gold;
        public final long voucherId;
        public final int channelId;
        public final Map<String, String> params;
        /** 0 not paid, 1 paid. */
        public volatile int tradeStatus;

        Order(String tradeNo, String merchantNo, long userId, boolean recharge, double payPrice, double gold,
              long voucherId, int channelId, Map<String, String> params) {
            this.tradeNo = tradeNo;
            this.merchantNo = merchantNo;
            this.userId = userId;
            this.recharge = recharge;
            this.payPrice = payPrice;
            this.gold = gold;
            this.voucherId = voucherId;
            this.channelId = channelId;
            this.params = params;
        }
    }

    private static final Gson GSON = new Gson();
    private static final AtomicLong NEXT_NUMBER = new AtomicLong(1);
    private static final double CENT = 0.005;
    /** The most one custom recharge may buy (the recharge page's own limit). */
    private static final int MAX_RECHARGE = 50000;

    /** Gold by user id. */
    public static final Map<Long, Double> gold = new ConcurrentHashMap<>();
    /** Vouchers by user id. */
    public static final Map<Long, List<Voucher>> vouchers = new ConcurrentHashMap<>();
    /** Orders by merchant number (the number the app asks about). */
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();

    /** The pay channels: ChannelID, ChannelName, ChannelType (1 Alipay, 2 WeChat, 3 bank), ProviderID, ProviderCode. */
    private static final Object[][] CHANNELS = {
            {1, "支付宝", 1, 1, "alipay"},
            {2, "微信支付", 2, 9, "wxh5"},
            {3, "网银支付", 3, 4, "yeepay"},
            {4, "中信微信", 2, 5, "citicpay"},
            {5, "快捷支付", 3, 6, "shengpay"},
            {6, "优乐微信", 2, 8, "ulopay"},
    };

    /** The recharge packages: RechargeID, GoldValue, PayPrice, IsHot. */
    private static final Object[][] PACKAGES = {
            {1, 6, 6.0, 0},
            {2, 30, 30.0, 0},
            {3, 98, 98.0, 1},
            {4, 328, 328.0, 0},
            {5, 648, 648.0, 0},
    };

    private EvrelioPayRoutes() {
    }

    /** Adds gold to a player (what a paid recharge or the platform's operators give). */
    public static void grantGold(long userId, double value) {
        synchronized (gold) {
            gold.put(userId, goldOf(userId) + value);
        }
    }

    public static double goldOf(long userId) {
        Double value = gold.get(userId);
        return value == null ? 0 : value;
    }

    /** Gives a player a voucher; returns it. */
    public static Voucher grantVoucher(long userId, String name, double value, double restrictValue) {
        Voucher voucher = new Voucher(NEXT_NUMBER.getAndIncrement(), name, value, restrictValue);
        vouchers.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(voucher);
        return voucher;
    }

    /** The pay channel reports the order paid (a test's own call: no channel pays by itself); a recharge adds its gold. */
    public static void confirmPaid(String merchantNo) {
        Order order = orders.get(merchantNo);
        if (order != null && order.tradeStatus == 0) {
            paid(order);
        }
    }

    /** The order is paid: a recharge adds its gold, a game order takes its gold and voucher off. */
    private static void paid(Order order) {
        synchronized (gold) {
            order.tradeStatus = 1;
            grantGold(order.userId, order.recharge ? order.gold : -order.gold);
            Voucher voucher = order.recharge ? null : findVoucher(order.userId, order.voucherId);
            if (voucher != null) {
                voucher.used = true;
            }
        }
    }

    /** The last order made for a user, or null. */
    public static Order lastOrder(long userId) {
        Order last = null;
        for (Order order : orders.values()) {
            if (order.userId == userId && (last == null || number(order) > number(last))) {
                last = order;
            }
        }
        return last;
    }

    static void register() {
        StubServer.route(EvrelioRoutes.GAME_HOST, "/Order/GameAssetsInfo", new EvrelioRoutes.UserRoute() {
            @Override
            StubServer.Response answer(EvrelioRoutes.Call call, EvrelioRoutes.Account account) throws Exception {
                double price = parseDouble(call.param("PayPrice"));
                if (price <= 0) {
                    return fail("InputError", "订单金额有误");
                }
                Map<String, Object> amount = new LinkedHashMap<>();
                amount.put("OriginalPrice", price);
                amount.put("TotalPrice", price);
                amount.put("DiscountType", 0);
                amount.put("DiscountDesc", "");
                List<Map<String, Object>> usable = new ArrayList<>();
                for (Voucher voucher : vouchersOf(account.userId)) {
                    if (!voucher.used && voucher.restrictValue <= price) {
                        Map<String, Object> v = new LinkedHashMap<>();
                        v.put("VoucherID", voucher.voucherId);
                        v.put("VoucherName", voucher.name);
                        v.put("VoucherValue", voucher.value);
                        v.put("RestrictValue", voucher.restrictValue);
                        usable.add(v);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("GoldValue", goldOf(account.userId));
                data.put("OrderAmount", amount);
                data.put("VoucherInfo", usable);
                data.put("ChannelInfo", channels());
                return ok("0", data);
            }
        });

        StubServer.route(EvrelioRoutes.GAME_HOST, "/Order/CreateGameOrder", new EvrelioRoutes.UserRoute() {
            @Override
            StubServer.Response answer(EvrelioRoutes.Call call, EvrelioRoutes.Account account) throws Exception {
                double total = parseDouble(call.param("TotalPrice"));
                double goldUsed = parseDouble(call.param("GoldValue"));
                double payPrice = parseDouble(call.param("PayPrice"));
                long voucherId = (long) parseDouble(call.param("VoucherID"));
                if (call.param("GameOrderNo").isEmpty() || total <= 0 || goldUsed < 0 || payPrice < 0) {
                    return fail("InputError", "订单信息有误");
                }
                synchronized (gold) {
                    Voucher voucher = null;
                    if (voucherId != 0) {
                        voucher = findVoucher(account.userId, voucherId);
                        if (voucher == null || voucher.used || voucher.restrictValue > total) {
                            return fail("RefreshAssets", "优惠券不可用，请刷新");
                        }
                    }
                    if (goldUsed > goldOf(account.userId) + CENT) {
                        return fail("RefreshAssets", "乐币余额不足，请刷新");
                    }
                    double afterVoucher = Math.max(0, total - (voucher == null ? 0 : voucher.value));
                    if (Math.abs(afterVoucher - goldUsed - payPrice) > CENT) {
                        return fail("InputError", "支付金额有误");
                    }
                    Object[] channel = null;
                    if (payPrice > CENT) {
                        channel = channel((int) parseDouble(call.param("ChannelID")));
                        if (channel == null) {
                            return fail("PayError", "支付渠道不可用");
                        }
                    }
                    Order order = newOrder(account.userId, false, payPrice, goldUsed, voucherId,
                            channel == null ? 0 : (Integer) channel[0], call.params);
                    if (channel == null) {
                        paid(order);
                        return ok("PaySucess", orderData(order, null, call.param("OrderTitle")));
                    }
                    return ok("PayBank", orderData(order, channel, call.param("OrderTitle")));
                }
            }
        });

        StubServer.route(EvrelioRoutes.SDK_HOST, "/Order/OrderReturnResult", new EvrelioRoutes.UserRoute() {
            @Override
            StubServer.Response answer(EvrelioRoutes.Call call, EvrelioRoutes.Account account) throws Exception {
                Order order = orders.get(call.param("TradeNo"));
                if (order == null || order.userId != account.userId) {
                    return fail("OrderError", "订单不存在");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("TradeStatus", order.tradeStatus);
                return ok("0", data);
            }
        });

        StubServer.route(EvrelioRoutes.SDK_HOST, "/Order/RechargeInfo", new EvrelioRoutes.UserRoute() {
            @Override
            StubServer.Response answer(EvrelioRoutes.Call call, EvrelioRoutes.Account account) throws Exception {
                List<Map<String, Object>> packages = new ArrayList<>();
                for (Object[] item : PACKAGES) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("RechargeID", item[0]);
                    p.put("GoldValue", item[1]);
                    p.put("PayPrice", item[2]);
                    p.put("IsHot", item[3]);
                    packages.add(p);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("RechargeInfo", packages);
                data.put("ChannelInfo", channels());
                return ok("0", data);
            }
        });

        StubServer.route(EvrelioRoutes.GAME_HOST, "/Order/CreateAssetsOrder", new EvrelioRoutes.UserRoute() {
            @Override
            StubServer.Response answer(EvrelioRoutes.Call call, EvrelioRoutes.Account account) throws Exception {
                double price;
                double goldBought;
                if (!call.param("RechargeID").isEmpty()) {
                    Object[] item = rechargePackage((int) parseDouble(call.param("RechargeID")));
                    if (item == null) {
                        return fail("InputError", "充值套餐不存在");
                    }
                    price = (Double) item[2];
                    goldBought = (Integer) item[1];
                } else {
                    price = parseDouble(call.param("PayPrice"));
                    if (price < 1 || price > MAX_RECHARGE || price != Math.floor(price)) {
                        return fail("InputError", "充值金额有误");
                    }
                    goldBought = price;
                }
                Object[] channel = channel((int) parseDouble(call.param("ChannelID")));
                if (channel == null) {
                    return fail("PayError", "支付渠道不可用");
                }
                Order order = newOrder(account.userId, true, price, goldBought, 0, (Integer) channel[0], call.params);
                return ok("PayBank", orderData(order, channel, "充值" + (long) goldBought + "乐币"));
            }
        });

        // The pages the channels' pay data points at: the cashier (Yeepay) and the WeChat / ULOPAY H5 pay pages.
        StubServer.Route payPage = new StubServer.Route() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String number = request.param("TradeNo").isEmpty() ? request.param("prepay_id") : request.param("TradeNo");
                Order order = orders.get(number);
                if (order == null) {
                    for (Order o : orders.values()) {
                        if (o.tradeNo.equals(number)) {
                            order = o;
                        }
                    }
                }
                if (order == null) {
                    return new StubServer.Response(404, "text/html; charset=utf-8", "<html><body>订单不存在</body></html>".getBytes(StandardCharsets.UTF_8));
                }
                return StubServer.Response.html("<html><head><title>收银台</title></head><body><p>订单号 " + order.merchantNo
                        + "</p><p>应付 ￥" + order.payPrice + "</p><p>" + (order.tradeStatus == 1 ? "已支付" : "未支付")
                        + "</p></body></html>");
            }
        };
        StubServer.route(EvrelioRoutes.SDK_HOST, "/Pay/Cashier", payPage);
        StubServer.route(EvrelioRoutes.SDK_HOST, "/Pay/WeixinH5", payPage);
        StubServer.route(EvrelioRoutes.SDK_HOST, "/Pay/Ulopay", payPage);
    }

    private static List<Voucher> vouchersOf(long userId) {
        List<Voucher> list = vouchers.get(userId);
        return list == null ? new ArrayList<Voucher>() : list;
    }

    private static Voucher findVoucher(long userId, long voucherId) {
        for (Voucher voucher : vouchersOf(userId)) {
            if (voucher.voucherId == voucherId) {
                return voucher;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> channels() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] channel : CHANNELS) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("ChannelID", channel[0]);
            c.put("ChannelName", channel[1]);
            c.put("ChannelType", channel[2]);
            c.put("ProviderID", channel[3]);
            c.put("ProviderCode", channel[4]);
            list.add(c);
        }
        return list;
    }

    private static Object[] channel(int channelId) {
        for (Object[] channel : CHANNELS) {
            if ((Integer) channel[0] == channelId) {
                return channel;
            }
        }
        return null;
    }

    private static Object[] rechargePackage(int rechargeId) {
        for (Object[] item : PACKAGES) {
            if ((Integer) item[0] == rechargeId) {
                return item;
            }
        }
        return null;
    }

    private static Order newOrder(long userId, boolean recharge, double payPrice, double gold, long voucherId,
                                  int channelId, Map<String, String> params) {
        long number = NEXT_NUMBER.getAndIncrement();
        Order order = new Order(String.format("T%010d", number), String.format("M%010d", number), userId, recharge,
                payPrice, gold, voucherId, channelId, new LinkedHashMap<>(params));
        orders.put(order.merchantNo, order);
        return order;
    }

    private static long number(Order order) {
        return Long.parseLong(order.merchantNo.substring(1));
    }

    /** The order as CreateGameOrder / CreateAssetsOrder answer it, with the pay data its channel's provider takes. */
    private static Map<String, Object> orderData(Order order, Object[] channel, String title) throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TradeNo", order.tradeNo);
        data.put("MerchantNo", order.merchantNo);
        if (channel == null) {
            return data;
        }
        data.put("ChannelID", channel[0]);
        data.put("ChannelType", channel[2]);
        data.put("ProviderID", channel[3]);
        data.put("ProviderCode", channel[4]);
        data.put("PayData", payData((Integer) channel[3], order, title));
        return data;
    }

    private static Object payData(int providerId, Order order, String title) throws Exception {
        String amount = String.format("%.2f", order.payPrice);
        String sdk = "https://" + EvrelioRoutes.SDK_HOST;
        switch (providerId) {
            case 1: {
                // the Alipay order string the app hands to the Alipay SDK
                String content = "out_trade_no=" + order.merchantNo + "&subject=" + title + "&total_amount=" + amount;
                return content + "&sign=" + StubServer.md5(content);
            }
            case 4:
                return sdk + "/Pay/Cashier?TradeNo=" + order.merchantNo;
            case 5: {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("TokenID", UUID.randomUUID().toString().replace("-", ""));
                data.put("Services", "pay.weixin.wappay");
                return data;
            }
            case 6: {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("merchantNo", "SMC" + order.channelId);
                data.put("merchantOrderNo", order.merchantNo);
                data.put("outMemberId", String.valueOf(order.userId));
                data.put("outMemberName", String.valueOf(order.userId));
                data.put("outMemberMobile", "");
                data.put("outMemberVerifyStatus", "0");
                data.put("outMemberRegistIP", "127.0.0.1");
                data.put("outMemberRegistTime", "20200101000000");
                data.put("userIP", "127.0.0.1");
                data.put("notifyUrl", sdk + "/Pay/SmcNotify");
                data.put("amount", amount);
                data.put("productName", title);
                data.put("currency", "CNY");
                data.put("charset", "UTF-8");
                data.put("signType", "MD5");
                data.put("requestTime", String.valueOf(System.currentTimeMillis()));
                data.put("signMsg", StubServer.md5(order.merchantNo + amount));
                return data;
            }
            case 8: {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("return_code", "SUCCESS");
                data.put("result_code", "SUCCESS");
                data.put("mch_id", "ULO" + order.channelId);
                data.put("trade_type", "pay.weixin.wap");
                data.put("prepay_id", order.merchantNo);
                data.put("prepay_url", sdk + "/Pay/Ulopay?prepay_id=" + order.merchantNo);
                data.put("sign", StubServer.md5(order.merchantNo + amount));
                // this provider's pay data is a JSON text
                return GSON.toJson(data);
            }
            case 9: {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("Weburl", sdk + "/Pay/WeixinH5?TradeNo=" + order.merchantNo);
                return data;
            }
            default:
                return "";
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static StubServer.Response ok(String code, Object data) {
        return EvrelioRoutes.reply(code, "", data);
    }

    private static StubServer.Response fail(String code, String message) {
        return EvrelioRoutes.fail(code, message);
    }
}
