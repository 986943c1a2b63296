/*
 * Part of the content server stand-in (see ContentServer): accounts. Sign-in is a sign-in service
 * and stands in plainly: a visitor login makes a new visitor user; a phone login succeeds only with
 * the code that this server made for that phone and printed to its log. The app carries the user's
 * zyeid (with usr) on each request as its token; a password can't be read here (the app encrypts it
 * to its maker's key), so a password login is refused and a password registration checks the code.
 */
package server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountApi implements Api {
    private final ContentServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger visitors = new AtomicInteger();
    /** The users this server made: zyeid (the token the app carries) to user name. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** A phone's user (its user name), once it signed in. */
    private final Map<String, String> phones = new ConcurrentHashMap<>();
    /** The code sent to a phone, until it is used. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    AccountApi(ContentServer server) {
        this.server = server;
    }

    /** The user whose token the request carries; null when it carries none that this server gave. */
    public String userOf(Request request) {
        String zyeid = request.param("zyeid");
        return zyeid == null ? null : users.get(zyeid);
    }

    /** The code last sent to a phone and not yet used (the phone's text message; the log prints it). */
    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** The visitor users made so far. */
    public int visitors() {
        return visitors.get();
    }

    @Override
    public Response answer(Request request) {
        switch (request.path) {
            case "/nd_usr/out/login/loginByVisitor":
                String name = "visitor" + visitors.incrementAndGet();
                return ok("userName", name, "zyeid", token(name), "flowerName", name);
            case "/nd_usr/out/login/verityByVisitor": // a user's zyeid, for a user of this server
                String user = request.param("userName");
                for (Map.Entry<String, String> entry : users.entrySet()) {
                    if (entry.getValue().equals(user)) {
                        return ok("userName", user, "zyeid", entry.getKey());
                    }
                }
                return fail("no such user");
            case "/nd_usr/out/sms/sendSms":
                String phone = request.param("phone");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                ContentServer.log("sms code for " + phone + ": " + code);
                return ok("interval", 60, "remains", 60);
            case "/nd_usr/out/login/loginByPhone":
            case "/nd_usr/out/login/signByPhonePwd":
                phone = request.param("phone");
                if (phone == null || !codes.remove(phone, String.valueOf(request.param("pCode")))) {
                    return fail("wrong code");
                }
                name = phones.computeIfAbsent(phone, p -> "reader" + p);
                String zyeid = token(name);
                return ok("userName", name, "token", "", "usrMsg", map("nick", name, "avatar", "", "bindPhone", phone,
                        "bindWechat", "", "havePwd", request.path.endsWith("Pwd"), "zyeid", zyeid));
            case "/nd_usr/out/login/loginByPhonePwd":
                return fail("password sign-in is not available; sign in with a code");
            default:
                return null;
        }
    }

    private String token(String name) {
        String zyeid = UUID.randomUUID().toString().replace("-", "");
        users.put(zyeid, name);
        return zyeid;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The app's answer shape (NetData): code 0, msg, body. */
    static Response ok(Object... body) {
        return Response.json(map("code", 0, "msg", "", "body", map(body)));
    }

    static Response fail(String msg) {
        return Response.json(map("code", 1, "msg", msg));
    }
}
