// Stand-in for the app's API server (io.mtc.base.common.net.Url.baseUrl), which can't be had here: it answers
// every path the app posts to from its own in-memory state, on OkHttp's MockWebServer; what only an operator
// enters comes from stub-server-data.json on the class path. Uploaded files are served back under /files/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {
    private static final Pattern NAME = Pattern.compile(" name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final String SHARE = "10006", COMPLEX = "10007";
    private static final BigDecimal ZERO = BigDecimal.ZERO;

    private final MockWebServer web = new MockWebServer();
    private final SmsGateway sms = new SmsGateway();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final File dir;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    /** SMS codes by purpose and mobile, e.g. "0:138..." (register) or "u3:138..." (set pay password). */
    private final Map<String, String> codes = new HashMap<>();
    private long seq = 1;
    /** What all mining rounds paid. */
    private BigDecimal mined = ZERO;

    static class User {
        long id;
        Long inviter;
        String mobile, password, payPassword, code, inviteMobile = "", created;
        Map<String, BigDecimal> assets = new HashMap<>();
        List<Map<String, Object>> incomes = new ArrayList<>(), records = new ArrayList<>(), voteRecords = new ArrayList<>(),
                mining = new ArrayList<>();
    }

    static class Task {
        String id, dict, title, content, checkClaim = "";
        BigDecimal price;
        int num;
        long owner;
        List<Map<String, Object>> steps = new ArrayList<>();
        Map<Long, Work> work = new LinkedHashMap<>();
    }

    /** One user's take on a task: status is the applyStatus (0 applied, 1 submitted, 2 passed, 3 refused). */
    static class Work {
        int status;
        String time;
        List<String> imgs = new ArrayList<>();
        Map<String, String> proofs = new HashMap<>();
    }

    static class Node {
        String id, name, logo, userWechat, wechat;
        BigDecimal pledge, profit = ZERO;
        Map<Long, BigDecimal> votes = new LinkedHashMap<>();
    }

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** Form, multipart or JSON fields of one request; files holds the URLs of the stored uploads. */
    static class Req {
        Map<String, String> p = new HashMap<>();
        Map<String, List<String>> files = new HashMap<>();
        JsonObject json;

        String get(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }
    }

    private StubServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                StubServer.class.getResourceAsStream("/stub-server-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        dir = Files.createTempDirectory("stub-uploads").toFile();
        JsonObject demo = data.getAsJsonObject("demo");
        User u = newUser(str(demo, "mobile"), str(demo, "password"), demo.getAsJsonObject("balances"));
        u.payPassword = demo.has("payPassword") ? str(demo, "payPassword") : null;
        // The demo account's opening balances are its recharges.
        for (Map.Entry<String, JsonElement> e : demo.getAsJsonObject("balances").entrySet()) {
            u.records.add(m("type", 0, "status", 3, "createTime", u.created, "txId", txId(), "minersFee", "0",
                    "quantity", s(e.getValue().getAsBigDecimal()), "tokenName", tokenName(e.getKey()),
                    "address", address(u, e.getKey())));
        }
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return answer(r);
            }
        });
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.web.start(InetAddress.getByName("127.0.0.1"), 0);
        return s;
    }

    /** Base URL ending with "/", for Url.baseUrl. */
    public String url() {
        return "http://127.0.0.1:" + web.getPort() + "/";
    }

    public void shutdown() throws IOException {
        web.shutdown();
    }

    public SmsGateway sms() {
        return sms;
    }

    /** Posts a form as the app does and answers the envelope; for tests that set up state (e.g. another user's task). */
    public JsonObject post(String path, String... namesAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) form.add(namesAndValues[i], namesAndValues[i + 1]);
        Request request = new Request.Builder().url(url() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private synchronized MockResponse answer(RecordedRequest r) {
        String path = r.getRequestUrl().encodedPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                File f = new File(dir, path.substring(6));
                if (!f.isFile()) return new MockResponse().setResponseCode(404);
                String type = URLConnection.guessContentTypeFromName(f.getName());
                return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                        .setBody(new Buffer().write(Files.readAllBytes(f.toPath())));
            }
            return envelope(0, "success", handle(path, parse(r)));
        } catch (Fail f) {
            return envelope(1, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return envelope(500, "服务器错误", null);
        }
    }

    private MockResponse envelope(int code, String message, Object data) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(m("code", code, "message", message, "data", data)));
    }

    private Req parse(RecordedRequest r) throws IOException {
        Req q = new Req();
        String type = r.getHeader("Content-Type") == null ? "" : r.getHeader("Content-Type");
        Buffer body = r.getBody();
        if (type.startsWith("multipart/")) {
            try (MultipartReader reader = new MultipartReader(body, MediaType.get(type).parameter("boundary"))) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = find(NAME, disposition), file = find(FILE, disposition);
                    if (file == null) q.p.put(name, part.body().readUtf8());
                    else q.files.computeIfAbsent(name, k -> new ArrayList<>()).add(store(file, part.body().readByteArray()));
                }
            }
        } else if (type.startsWith("application/json")) {
            q.json = JsonParser.parseString(body.readUtf8()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : q.json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) q.p.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            HttpUrl form = HttpUrl.get("http://x/?" + body.readUtf8());
            for (String name : form.queryParameterNames()) q.p.put(name, form.queryParameter(name));
        }
        return q;
    }

    private String store(String fileName, byte[] bytes) throws IOException {
        String name = (seq++) + "_" + fileName.replaceAll("[^\\w.-]", "_");
        Files.write(new File(dir, name).toPath(), bytes);
        return url() + "files/" + name;
    }

    private Object handle(String path, Req q) {
        switch (path) {
            case "api/send": {
                String mobile = q.get("mobile");
                boolean register = "0".equals(q.get("type"));
                if (mobile.isEmpty()) throw new Fail("请输入手机号");
                if (register == (byMobile(mobile) != null)) throw new Fail(register ? "手机号已注册" : "用户不存在");
                codes.put(q.get("type") + ":" + mobile, sms.send(mobile));
                return "发送成功";
            }
            case "api/sendByUser": {
                User u = user(q);
                codes.put("u" + q.get("type") + ":" + u.mobile, sms.send(u.mobile));
                return "发送成功";
            }
            case "api/register": {
                String mobile = q.get("mobile"), invite = q.get("code");
                if (mobile.isEmpty() || q.get("password").isEmpty()) throw new Fail("请输入手机号和密码");
                if (byMobile(mobile) != null) throw new Fail("手机号已注册");
                User inviter = users.values().stream().filter(x -> x.code.equalsIgnoreCase(invite)).findFirst().orElse(null);
                if (!invite.isEmpty() && inviter == null) throw new Fail("邀请码错误");
                checkCode("0:" + mobile, q.get("smsCode"));
                User u = newUser(mobile, q.get("password"), data.getAsJsonObject("newUserBalances"));
                if (inviter != null) {
                    u.inviter = inviter.id;
                    u.inviteMobile = inviter.mobile;
                }
                return userJson(u);
            }
            case "api/login": {
                User u = byMobile(q.get("mobile"));
                if (u == null) throw new Fail("用户不存在");
                if (!u.password.equalsIgnoreCase(q.get("password"))) throw new Fail("密码错误");
                return userJson(u);
            }
            case "api/recoverPassword": {
                User u = byMobile(q.get("mobile"));
                if (u == null) throw new Fail("用户不存在");
                checkCode("1:" + u.mobile, q.get("smsCode"));
                u.password = q.get("password");
                return "修改成功";
            }
            case "api/updatePassword": {
                User u = user(q);
                if (!u.password.equalsIgnoreCase(q.get("oldPassword"))) throw new Fail("原密码错误");
                u.password = q.get("newPassword");
                return "修改成功";
            }
            case "api/updatePayPassword": {
                User u = user(q);
                checkCode((u.payPassword == null ? "u3:" : "u2:") + u.mobile, q.get("smsCode"));
                u.payPassword = q.get("password");
                return "设置成功";
            }
            case "api/userInfo":
                return userJson(user(q));
            case "api/newHome": {
                user(q);
                List<Object> taskInfos = new ArrayList<>();
                for (Task t : tasks.values()) taskInfos.add(taskItem(t));
                return m("taskInfos", taskInfos, "bannerInfos", data.get("banners"), "noticeList", data.get("homeNotices"));
            }
            case "api/getNoticeList":
                return data.get("notices");
            case "api/getNoticeDetail":
                for (JsonElement e : data.getAsJsonArray("notices")) {
                    if (str(e.getAsJsonObject(), "id").equals(q.get("noticeId"))) return e;
                }
                throw new Fail("公告不存在");
            case "api/taskInfoList": {
                String dict = "3".equals(q.get("taskType")) ? COMPLEX : SHARE;
                List<Object> list = new ArrayList<>();
                for (Task t : tasks.values()) if (t.dict.equals(dict)) list.add(taskItem(t));
                return list;
            }
            case "api/getComplexTask": {
                Task t = task(q);
                Work w = t.work.get(user(q).id);
                List<Object> steps = new ArrayList<>();
                for (Map<String, Object> step : t.steps) {
                    Map<String, Object> d = new LinkedHashMap<>(step);
                    d.put("proveImg", w == null ? null : w.proofs.get(step.get("stepId")));
                    steps.add(d);
                }
                Map<String, Object> detail = taskItem(t);
                detail.putAll(m("taskDictName", dictName(t.dict), "checkClaim", t.checkClaim, "applyStatus",
                        w == null ? 99 : w.status, "imgUrl", w == null ? new ArrayList<>() : w.imgs, "list", steps));
                return detail;
            }
            case "api/applyTask": {
                Task t = task(q);
                User u = user(q);
                if (t.work.containsKey(u.id)) throw new Fail("已申请该任务");
                if (t.work.size() >= t.num) throw new Fail("任务名额已满");
                Work w = new Work();
                w.time = now();
                t.work.put(u.id, w);
                return "申请成功";
            }
            case "api/completeTask": {
                Work w = work(q);
                w.imgs = q.files.getOrDefault("proves", new ArrayList<>());
                if (w.imgs.isEmpty()) throw new Fail("请上传截图");
                return submitted(w);
            }
            case "api/uploadImage": {
                user(q);
                if (!q.files.containsKey("img")) throw new Fail("请选择图片");
                return q.files.get("img").get(0);
            }
            case "api/completeComplexTask": {
                Work w = work(q);
                for (JsonElement e : q.json.getAsJsonArray("proves")) {
                    JsonObject o = e.getAsJsonObject();
                    w.proofs.put(str(o, "stepId"), str(o, "text").isEmpty() ? str(o, "prove") : str(o, "text"));
                }
                return submitted(w);
            }
            case "api/addTask":
                return publish(q, SHARE);
            case "api/addComplexTask":
                return publish(q, COMPLEX);
            case "api/getReleaseTaskList": {
                User u = user(q);
                List<Object> list = new ArrayList<>();
                for (Task t : tasks.values()) {
                    if (t.owner != u.id) continue;
                    int done = count(t, 2);
                    list.add(m("id", t.id, "title", t.title, "starPrice", s(t.price), "taskDictName", dictName(t.dict),
                            "fulfilNum", done, "taskNum", t.num, "status", done == t.num ? 3 : 2));
                }
                return list;
            }
            case "api/getUserTask": {
                Task t = task(q);
                boolean reviewed = "1".equals(q.get("status"));
                List<Object> list = new ArrayList<>();
                t.work.forEach((id, w) -> {
                    if (reviewed ? w.status >= 2 : w.status == 1) {
                        list.add(m("taskId", t.id, "taskName", t.title, "userId", String.valueOf(id), "createTime",
                                w.time, "taskDictId", t.dict, "status", w.status, "imgUrl", w.imgs));
                    }
                });
                return list;
            }
            case "api/verifyTask": {
                Task t = task(q);
                User u = user(q);
                Work w = t.work.get(u.id);
                if (w == null || w.status != 1) throw new Fail("任务未提交");
                w.status = "0".equals(q.get("result")) ? 2 : 3;
                if (w.status == 2) {
                    credit(u, t.price, 0);
                    User inviter = users.get(u.inviter);
                    BigDecimal split = t.price.multiply(new BigDecimal(str(data, "splitInto"))).movePointLeft(2);
                    if (inviter != null) credit(inviter, split, 1);
                }
                return "审核成功";
            }
            case "api/taskList": {
                User u = user(q);
                String type = q.get("type");
                List<Object> list = new ArrayList<>();
                for (Task t : tasks.values()) {
                    Work w = t.work.get(u.id);
                    if (w != null && ("3".equals(type) || "2".equals(type) == (w.status == 2))) {
                        list.add(m("taskId", t.id, "taskName", t.title, "rewardNum", s(t.price), "taskDictId", t.dict,
                                "status", w.status));
                    }
                }
                return list;
            }
            case "api/getTaskInfoDetail": {
                Task t = task(q);
                user(q);
                JsonObject card = data.getAsJsonObject("shareCard").deepCopy();
                card.addProperty("id", t.id);
                card.addProperty("title", t.title);
                card.addProperty("content", t.content);
                return card;
            }
            case "api/getAssets": {
                User u = user(q);
                BigDecimal money = ZERO, voted = votes(u.id, null);
                List<Object> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("tokens")) {
                    JsonObject token = e.getAsJsonObject();
                    String id = str(token, "tokenId");
                    BigDecimal available = balance(u, id), freeze = id.equals(main()) ? voted : ZERO;
                    BigDecimal total = available.add(freeze), cny = total.multiply(new BigDecimal(str(token, "price")));
                    money = money.add(cny);
                    list.add(m("tokenId", id, "tokenName", str(token, "tokenName"), "tokenLogo", str(token, "tokenLogo"),
                            "address", address(u, id),
                            "tokenNumber", s(total), "tokenMoney", s(cny), "availableNumber", dec(available), "freezeNumber", dec(freeze)));
                }
                return m("voteNum", s(voted), "money", s(money), "list", list);
            }
            case "api/getFee":
                return str(data, "fee");
            case "api/withdraw": {
                User u = user(q);
                if (u.payPassword == null) throw new Fail("请先设置支付密码");
                if (!u.payPassword.equalsIgnoreCase(q.get("payPassword"))) throw new Fail("支付密码错误");
                BigDecimal amount = amount(q.get("amount"), "请输入正确的数量"), fee = new BigDecimal(str(data, "fee"));
                String tokenId = q.get("tokenId"), tokenName = tokenName(tokenId);
                if (amount.compareTo(fee) <= 0) throw new Fail("提现数量须大于矿工费");
                debit(u, tokenId, amount);
                u.records.add(0, m("type", 1, "status", 0, "createTime", now(), "txId", txId(), "minersFee", s(fee),
                        "quantity", s(amount), "tokenName", tokenName,
                        "address", q.get("to")));
                return "提现申请成功";
            }
            case "api/userWalletRecord":
                return user(q).records;
            case "api/getPrice":
                user(q);
                return price(main());
            case "api/addOrder": {
                User u = user(q);
                String tokenId = q.get("tokenId").isEmpty() ? main() : q.get("tokenId");
                BigDecimal price = amount(q.get("price"), "请输入正确的价格"), quantity = amount(q.get("quantity"), "请输入正确的数量");
                orders.add(0, m("price", s(price), "quantity", s(quantity), "tokenName", tokenName(tokenId), "userId", u.id));
                return price(tokenId);
            }
            case "api/orderList": {
                user(q);
                BigDecimal total = ZERO;
                for (Map<String, Object> o : orders) total = total.add(new BigDecimal((String) o.get("quantity")));
                return m("totalQuantity", s(total), "txQuantity", String.valueOf(orders.size()), "price", price(main()),
                        "list", orders);
            }
            case "api/incomeList": {
                User u = user(q);
                return m("profitTokenNumber", s(income(u, false)), "profitIntegralNumber", s(income(u, true)),
                        "profitLis", u.incomes);
            }
            case "api/share": {
                User u = user(q);
                JsonObject share = data.getAsJsonObject("share");
                return m("code", u.code, "downloadAndroid", str(share, "downloadAndroid"), "downloadIos",
                        str(share, "downloadIos"), "shareUrl", str(share, "shareUrl") + u.code);
            }
            case "api/getUserInviteInfoList": {
                User u = user(q);
                List<Object> list = new ArrayList<>();
                for (User x : users.values()) {
                    if (Long.valueOf(u.id).equals(x.inviter)) {
                        list.add(m("inviteTime", x.created, "inviteUserId", String.valueOf(u.id), "mobile", x.mobile,
                                "userId", String.valueOf(x.id)));
                    }
                }
                return m("inviteNum", String.valueOf(list.size()), "quota", s(income(u, true)), "splitInto",
                        str(data, "splitInto"), "list", list);
            }
            case "api/addNode": {
                User u = user(q);
                if (q.get("name").isEmpty()) throw new Fail("请输入节点名称");
                Node n = new Node();
                n.pledge = amount(q.get("starNum"), "请输入抵押数量");
                debit(u, main(), n.pledge);
                n.id = String.valueOf(seq++);
                n.name = q.get("name");
                n.logo = q.files.containsKey("nodeLogo") ? q.files.get("nodeLogo").get(0) : "";
                n.userWechat = q.get("userWechat");
                n.wechat = q.get("wechat");
                nodes.put(n.id, n);
                return null;
            }
            case "api/getNodeInfoList": {
                user(q);
                List<Node> ranked = ranked();
                List<Object> list = new ArrayList<>();
                for (Node n : ranked) {
                    list.add(m("nodeId", n.id, "nodeName", n.name, "nodeLogo", n.logo, "userNum", String.valueOf(n.votes.size()),
                            "nodeNum", s(votes(null, n)), "nodeRanking", list.size() + 1, "quota", dec(n.pledge), "profit", dec(n.profit)));
                }
                return list;
            }
            case "api/getNodeInfo": {
                Node n = node(q);
                String voters = String.valueOf(n.votes.size());
                return m("id", n.id, "nodeName", n.name, "nodeLogo", n.logo, "nodeType", "主节点", "ranking",
                        String.valueOf(ranked().indexOf(n) + 1), "communitiesNumber", voters, "userWechat", n.userWechat,
                        "wechat", n.wechat, "voteNumber", s(votes(null, n)), "voter", voters);
            }
            case "api/vote":
            case "api/ransom": {
                User u = user(q);
                Node n = node(q);
                boolean vote = path.equals("api/vote");
                BigDecimal amount = amount(q.get(vote ? "voteNum" : "ransomNum"), "请输入数量");
                BigDecimal mine = n.votes.getOrDefault(u.id, ZERO);
                if (vote) debit(u, main(), amount);
                else if (amount.compareTo(mine) > 0) throw new Fail("赎回数量超过投票数");
                else u.assets.merge(main(), amount, BigDecimal::add);
                mine = vote ? mine.add(amount) : mine.subtract(amount);
                if (mine.signum() == 0) n.votes.remove(u.id);
                else n.votes.put(u.id, mine);
                u.voteRecords.add(0, m("nodeName", n.name, "voteTime", now(), "arriveTime", now(), "type", vote ? 0 : 1,
                        "voteNumber", dec(amount)));
                return "成功";
            }
            case "api/getMyVoteList":
                return user(q).voteRecords;
            case "api/getPool": {
                User u = user(q);
                Set<Long> voters = new HashSet<>();
                for (Node n : nodes.values()) voters.addAll(n.votes.keySet());
                return m("userCount", String.valueOf(voters.size()), "earnings", s(mined), "power", s(votes(null, null)),
                        "profit", s(mining(u, now().substring(0, 10))), "quota", s(votes(u.id, null)));
            }
            case "api/voteIncome": {
                User u = user(q);
                return m("profitNumber", s(mining(u, "")), "profitLis", u.mining);
            }
            case "stub/mine": {
                // A mining round: each vote earns mineRate PU, paid to its voter and counted in its node's profit.
                BigDecimal rate = new BigDecimal(str(data, "mineRate"));
                for (Node n : nodes.values()) n.profit = n.profit.add(votes(null, n).multiply(rate));
                for (User u : users.values()) {
                    BigDecimal profit = votes(u.id, null).multiply(rate);
                    if (profit.signum() == 0) continue;
                    u.assets.merge(main(), profit, BigDecimal::add);
                    u.mining.add(0, m("profitTime", now(), "profit", s(profit)));
                    mined = mined.add(profit);
                }
                return "挖矿成功";
            }
            default:
                throw new Fail("接口不存在: " + path);
        }
    }

    private User newUser(String mobile, String password, JsonObject balances) {
        User u = new User();
        u.id = seq++;
        u.mobile = mobile;
        u.password = password;
        u.code = Long.toString(100_000_000L + u.id * 7919, 36).toUpperCase();
        u.created = now();
        for (Map.Entry<String, JsonElement> e : balances.entrySet()) u.assets.put(e.getKey(), e.getValue().getAsBigDecimal());
        users.put(u.id, u);
        return u;
    }

    private Map<String, Object> userJson(User u) {
        return m("id", u.id, "mobile", u.mobile, "rewardNumber", s(income(u, false)), "inviteMobile", u.inviteMobile,
                "payPasswordStatus", u.payPassword == null ? 0 : 1, "code", u.code);
    }

    private Map<String, Object> taskItem(Task t) {
        return m("id", t.id, "title", t.title, "content", t.content, "price", s(t.price), "taskDictId", t.dict,
                "taskNum", t.num, "applayCount", t.work.size() - count(t, 2), "fulfilNum", count(t, 2));
    }

    private Object publish(Req q, String dict) {
        Task t = new Task();
        t.owner = user(q).id;
        t.title = q.get("title");
        t.content = q.get("content");
        if (t.title.isEmpty()) throw new Fail("请输入标题");
        BigDecimal star = amount(q.get("starNum"), "单价或者数量错误");
        t.num = amount(q.get("taskNum"), "单价或者数量错误").intValue();
        if (t.num < 1) throw new Fail("单价或者数量错误");
        t.price = star.divide(BigDecimal.valueOf(t.num), 8, RoundingMode.DOWN).stripTrailingZeros();
        t.dict = dict;
        if (dict.equals(SHARE)) t.checkClaim = q.get("checkClaim");
        else {
            for (JsonElement e : q.json.getAsJsonArray("steps")) {
                JsonObject o = e.getAsJsonObject();
                t.steps.add(m("stepId", String.valueOf(seq++), "sort", str(o, "sort"), "taskStep", str(o, "taskStep"),
                        "imgUrl", str(o, "demo"), "type", o.get("proveType").getAsInt()));
            }
            if (t.steps.isEmpty()) throw new Fail("请完成步骤流程");
        }
        t.id = String.valueOf(seq++);
        tasks.put(t.id, t);
        return "发布成功";
    }

    /** The caller's take on the task, which must be applied or refused (to resubmit). */
    private Work work(Req q) {
        Work w = task(q).work.get(user(q).id);
        if (w == null) throw new Fail("请先申请任务");
        if (w.status != 0 && w.status != 3) throw new Fail("任务已提交");
        return w;
    }

    private String submitted(Work w) {
        w.status = 1;
        w.time = now();
        return "提交成功";
    }

    private int count(Task t, int status) {
        return (int) t.work.values().stream().filter(w -> w.status == status).count();
    }

    /** Income type 0 is a task reward, 1 an inviter's split of it. */
    private void credit(User u, BigDecimal amount, int type) {
        u.incomes.add(0, m("type", type, "createTime", now(), "incomeNum", s(amount)));
        u.assets.merge(main(), amount, BigDecimal::add);
    }

    /** Sum of the user's incomes: splits only, or all. */
    private BigDecimal income(User u, boolean splitsOnly) {
        BigDecimal sum = ZERO;
        for (Map<String, Object> i : u.incomes) {
            if (!splitsOnly || (int) i.get("type") != 0) sum = sum.add(new BigDecimal((String) i.get("incomeNum")));
        }
        return sum;
    }

    /** Sum of the user's mining income whose time starts with the prefix ("" for all). */
    private static BigDecimal mining(User u, String timePrefix) {
        BigDecimal sum = ZERO;
        for (Map<String, Object> r : u.mining) {
            if (((String) r.get("profitTime")).startsWith(timePrefix)) sum = sum.add(new BigDecimal((String) r.get("profit")));
        }
        return sum;
    }

    private void debit(User u, String tokenId, BigDecimal amount) {
        if (balance(u, tokenId).compareTo(amount) < 0) throw new Fail("余额不足");
        u.assets.merge(tokenId, amount.negate(), BigDecimal::add);
    }

    private BigDecimal balance(User u, String tokenId) {
        return u.assets.getOrDefault(tokenId, ZERO);
    }

    /** Votes of one user (or all) in one node (or all). */
    private BigDecimal votes(Long userId, Node node) {
        BigDecimal sum = ZERO;
        for (Node n : nodes.values()) {
            if (node != null && n != node) continue;
            for (Map.Entry<Long, BigDecimal> v : n.votes.entrySet()) {
                if (userId == null || userId.equals(v.getKey())) sum = sum.add(v.getValue());
            }
        }
        return sum;
    }

    private List<Node> ranked() {
        List<Node> list = new ArrayList<>(nodes.values());
        list.sort((a, b) -> votes(null, b).compareTo(votes(null, a)));
        return list;
    }

    private User user(Req q) {
        try {
            User u = users.get(Long.parseLong(q.get("userId")));
            if (u != null) return u;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("用户不存在");
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private Task task(Req q) {
        Task t = tasks.get(q.get("taskId"));
        if (t == null) throw new Fail("任务不存在");
        return t;
    }

    private Node node(Req q) {
        Node n = nodes.get(q.get("nodeId"));
        if (n == null) throw new Fail("节点不存在");
        return n;
    }

    private void checkCode(String key, String code) {
        if (code.isEmpty() || !code.equals(codes.get(key))) throw new Fail("验证码错误");
        codes.remove(key);
    }

    private JsonObject token(String tokenId) {
        for (JsonElement e : data.getAsJsonArray("tokens")) {
            if (str(e.getAsJsonObject(), "tokenId").equals(tokenId)) return e.getAsJsonObject();
        }
        throw new Fail("币种不存在");
    }

    /** The main token (the first of the data file) pays rewards and takes votes and pledges. */
    private String main() {
        return str(data.getAsJsonArray("tokens").get(0).getAsJsonObject(), "tokenId");
    }

    /** The user's recharge address of a token. */
    private static String address(User u, String tokenId) {
        return "0x" + UUID.nameUUIDFromBytes((u.id + ":" + tokenId).getBytes()).toString().replace("-", "");
    }

    private static String txId() {
        return "0x" + UUID.randomUUID().toString().replace("-", "");
    }

    private String price(String tokenId) {
        return str(token(tokenId), "price");
    }

    private String tokenName(String tokenId) {
        return str(token(tokenId), "tokenName");
    }

    private String dictName(String dict) {
        return str(data.getAsJsonObject("taskDictNames"), dict);
    }

    private static BigDecimal amount(String s, String message) {
        try {
            BigDecimal d = new BigDecimal(s);
            if (d.signum() > 0) return d;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(message);
    }

    private static String s(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    /** A number without trailing zeros, for the BigDecimal fields of the app's beans. */
    private static BigDecimal dec(BigDecimal d) {
        return new BigDecimal(s(d));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String find(Pattern p, String s) {
        Matcher matcher = p.matcher(s);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
