// Stand-in for the app's web back end and for the Facebook Graph API: an HTTP server on
// 127.0.0.1:8080 answering from an in-memory SQLite database seeded by dados.sql. App calls:
// POST /controlador/acao with form fields. Graph: GET /graph/me and /graph/place id. Photos:
// GET /fotos/name, the files in fotos/.
package br.com.meltario.www.kipapo.servidor;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Servidor {

    private static SQLiteDatabase banco;
    private static HttpServer http;
    /** Where the running server is kept for the whole JVM, beyond this sandbox's copy of the class. */
    private static final String CHAVE = "kipapo.servidor";

    private static final String PESSOA = "e.id, u.id AS uid, u.nm, u.nasc, u.u_local, u.lat, u.lon";
    private static final String C_COMUM = "(SELECT COUNT(*) FROM curtida c WHERE c.conta = u.id"
            + " AND c.nm IN (SELECT nm FROM curtida WHERE conta = ?1)) AS c_comum";
    private static final String C_FOTOS = "(SELECT COUNT(*) FROM foto f WHERE f.conta = u.id) AS c_fotos";
    private static final String CHAT = "SELECT c.id, c.de AS uid, u.nm, c.txt, c.dt FROM chat c"
            + " JOIN usuario u ON u.id = c.de ";
    private static final String MSG = "SELECT id, de AS por, txt, dt AS hr, ld FROM mensagem ";

    /** Reloads the seed into a new in-memory database and starts the server once per JVM. */
    public static synchronized void iniciar() {
        try {
            if (banco != null) banco.close();
            banco = SQLiteDatabase.create(null);
            String sql;
            try (InputStream in = Servidor.class.getResourceAsStream("/dados.sql")) {
                sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String s : sql.replaceAll("--[^\n]*", "").split(";")) {
                if (!s.trim().isEmpty()) banco.execSQL(s);
            }
            if (http == null) {
                // A server left by another Robolectric sandbox holds the port: stop it first.
                Object antigo = System.getProperties().get(CHAVE);
                if (antigo instanceof HttpServer) ((HttpServer) antigo).stop(0);
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
                http.createContext("/", Servidor::atender);
                http.start();
                System.getProperties().put(CHAVE, http);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static SQLiteDatabase banco() {
        return banco;
    }

    private static void atender(HttpExchange t) throws IOException {
        if (t.getRequestURI().getPath().startsWith("/fotos/")) {
            try (InputStream in = Servidor.class.getResourceAsStream(t.getRequestURI().getPath())) {
                if (in != null) {
                    byte[] b = in.readAllBytes();
                    t.getResponseHeaders().set("Content-Type", "image/png");
                    t.sendResponseHeaders(200, b.length);
                    t.getResponseBody().write(b);
                    t.close();
                    return;
                }
            }
        }
        int codigo = 200;
        String corpo;
        try {
            Map<String, String> p = new HashMap<String, String>() {
                @Override
                public String get(Object k) {
                    String v = super.get(k);
                    return v == null ? "" : v;
                }
            };
            campos(t.getRequestURI().getRawQuery(), p);
            campos(new String(t.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Object r;
            synchronized (Servidor.class) {
                r = responder(t.getRequestURI().getPath(), p);
            }
            if (r == null) {
                codigo = 404;
                r = new JSONObject().put("erro", "caminho desconhecido");
            } else if (r instanceof JSONObject && ((JSONObject) r).has("error")) {
                codigo = 400;
            }
            corpo = r.toString();
        } catch (Exception e) {
            e.printStackTrace();
            codigo = 500;
            corpo = "{\"erro\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] b = corpo.getBytes(StandardCharsets.UTF_8);
        t.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        t.sendResponseHeaders(codigo, b.length);
        t.getResponseBody().write(b);
        t.close();
    }

    private static void campos(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String par : s.split("&")) {
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static Object responder(String caminho, Map<String, String> p) throws Exception {
        if (caminho.startsWith("/graph/")) return graph(caminho.replaceFirst("^/graph/+", ""), p.get("access_token"));
        String eu = p.get("id_face");
        long agora = System.currentTimeMillis() / 1000;
        switch (caminho) {
            case "/login/mindex": {
                JSONObject c = um("SELECT id, first_name, last_name, gender, birthday FROM conta WHERE token = ?", p.get("token"));
                if (c == null) return ok(false);
                String id = c.getString("id"), local = vazio(p.get("u_local"));
                double lat = real(p.get("lat")), lon = real(p.get("lon"));
                if (mudar("UPDATE usuario SET u_local = ?, lat = ?, lon = ? WHERE id = ?", local, lat, lon, id) == 0) {
                    String b = c.isNull("birthday") ? null : c.getString("birthday");
                    String nasc = b == null ? (LocalDate.now().getYear() - 18) + "-01-01"
                            : b.substring(6) + "-" + b.substring(0, 2) + "-" + b.substring(3, 5);
                    int sx = "male".equals(c.getString("gender")) ? 1 : 2;
                    mudar("INSERT INTO usuario VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, ?, 18, ?, 200, NULL, 0, 0)", id,
                            c.getString("first_name"), c.getString("last_name"), nasc, sx, local, lat, lon, 3 - sx,
                            idade(nasc) + 10);
                }
                return ok(true);
            }
            case "/encontros/mindex": {
                double lat = real(p.get("lat")), lon = real(p.get("lon"));
                int alc = Integer.parseInt(p.get("alc")), feb1 = Integer.parseInt(p.get("feb1")),
                        feb2 = Integer.parseInt(p.get("feb2"));
                JSONArray todos = lista("SELECT u.id, u.nm, u.nasc, u.u_local, u.lat, u.lon, u.qm, u.eqb, u.cqb,"
                        + " u.feb1, u.feb2, " + C_FOTOS + ", " + C_COMUM + " FROM usuario u WHERE u.id <> ?1"
                        + " AND (?2 = '0' OR u.sx = ?2)"
                        + " AND NOT EXISTS (SELECT 1 FROM encontro e WHERE e.de = ?1 AND e.para = u.id)"
                        + " AND NOT EXISTS (SELECT 1 FROM bloqueio b WHERE (b.de = ?1 AND b.para = u.id)"
                        + " OR (b.de = u.id AND b.para = ?1))", eu, p.get("cqb"));
                List<JSONObject> enc = new ArrayList<>();
                for (int i = 0; i < todos.length(); i++) {
                    JSONObject o = todos.getJSONObject(i);
                    double d = distancia(lat, lon, o.getDouble("lat"), o.getDouble("lon"));
                    int idade = idade(o.getString("nasc"));
                    if (d > alc || idade < feb1 || idade > feb2) continue;
                    o.remove("lat");
                    o.remove("lon");
                    o.put("distance", Math.round(d * 100) / 100.0);
                    o.put("curtidas", curtidas(eu, o.getString("id")));
                    enc.add(o);
                }
                enc.sort(Comparator.comparingDouble(o -> o.optDouble("distance")));
                return new JSONObject().put("enc", new JSONArray(enc));
            }
            case "/encontros/eencontro":
                responderEncontro(eu, p.get("id_perfil"), p.get("stt"), agora);
                if ("1".equals(p.get("stt"))) mudar("UPDATE usuario SET pts = pts + 1 WHERE id = ?", eu);
                return ok(true);
            case "/encontros/gperfil":
                responderEncontro(eu, p.get("id_perfil"), "1", agora);
                return ok(true);
            case "/encontros/opcoesenc":
                return um("SELECT (SELECT COUNT(*) FROM encontro WHERE para = ?1 AND stt = 1 AND ac = 0) AS qcvp,"
                        + " (SELECT COUNT(*) FROM encontro WHERE para = ?1 AND stt = 1) AS qcv,"
                        + " (SELECT COUNT(*) FROM encontro WHERE de = ?1 AND stt = 1) AS vqc,"
                        + " (SELECT COUNT(*) FROM encontro e WHERE de = ?1 AND stt = 1 AND EXISTS (SELECT 1 FROM"
                        + " encontro r WHERE r.de = e.para AND r.para = ?1 AND r.stt = 1)) AS atram,"
                        + " pts FROM usuario WHERE id = ?1", eu);
            case "/queremconhecervoce/mqcv":
                return um("SELECT pts, superp FROM usuario WHERE id = ?", eu).put("qcv", lista("SELECT " + PESSOA
                        + ", e.ac FROM encontro e JOIN usuario u ON u.id = e.de WHERE e.para = ? AND e.stt = 1"
                        + " ORDER BY e.id DESC", eu));
            case "/queremconhecervoce/mdesquerem": {
                JSONObject e = um("SELECT e.ac, u.pts, u.superp FROM encontro e JOIN usuario u ON u.id = e.para"
                        + " WHERE e.id = ? AND e.para = ?", p.get("id"), eu);
                boolean pode = e != null && (e.getLong("ac") == 1 || e.getLong("superp") > 0 || e.getLong("pts") >= 10);
                if (pode && e.getLong("ac") == 0) {
                    if (e.getLong("superp") == 0) mudar("UPDATE usuario SET pts = pts - 10 WHERE id = ?", eu);
                    mudar("UPDATE encontro SET ac = 1 WHERE id = ?", p.get("id"));
                }
                return ok(pode);
            }
            case "/queremconhecervoce/mdelenc":
                return ok(mudar("DELETE FROM encontro WHERE id = ? AND (de = ? OR para = ?)", p.get("id_enc"), eu, eu) > 0);
            case "/vocequerconhecer/mvqc":
                return new JSONObject().put("vqc", lista("SELECT " + PESSOA + " FROM encontro e JOIN usuario u"
                        + " ON u.id = e.para WHERE e.de = ? AND e.stt = 1 ORDER BY e.id DESC", eu));
            case "/atracaomutua/mam":
                return new JSONObject().put("am", lista("SELECT " + PESSOA + " FROM encontro e JOIN usuario u"
                        + " ON u.id = e.para WHERE e.de = ?1 AND e.stt = 1 AND EXISTS (SELECT 1 FROM encontro r"
                        + " WHERE r.de = e.para AND r.para = ?1 AND r.stt = 1) ORDER BY e.id DESC", eu));
            case "/superpoderes/mindex":
                return um("SELECT pts, superp FROM usuario WHERE id = ?", eu);
            case "/superpoderes/mativar2":
                return ok(mudar("UPDATE usuario SET pts = pts - 100, superp = 1 WHERE id = ? AND pts >= 100"
                        + " AND superp = 0", eu) > 0);
            case "/tchat/mindex":
                return lista(CHAT + "ORDER BY c.id");
            case "/tchat/mbchat":
                return lista(CHAT + "WHERE c.id > ? AND c.de <> ? ORDER BY c.id", num(p.get("ultima_msg")), eu);
            case "/tchat/menviarmsg":
                mudar("INSERT INTO chat (de, txt, dt) VALUES (?, ?, ?)", eu, p.get("txt"), agora);
                return ok(true);
            case "/mensagens/mindex":
                return lista("SELECT o.outro AS por, u.nm, m.txt, m.dt AS hr, (SELECT COUNT(*) FROM mensagem"
                        + " WHERE de = o.outro AND para = ?1 AND ld = 0) AS nlidas FROM (SELECT CASE WHEN de = ?1"
                        + " THEN para ELSE de END AS outro, MAX(id) AS ult FROM mensagem WHERE de = ?1 OR para = ?1"
                        + " GROUP BY outro) o JOIN mensagem m ON m.id = o.ult JOIN usuario u ON u.id = o.outro"
                        + " ORDER BY o.ult DESC", eu);
            case "/mensagens/mconversa": {
                JSONArray r = lista(MSG + "WHERE (de = ?1 AND para = ?2) OR (de = ?2 AND para = ?1) ORDER BY id",
                        eu, p.get("id"));
                mudar("UPDATE mensagem SET ld = 1 WHERE de = ? AND para = ?", p.get("id"), eu);
                return r;
            }
            case "/mensagens/mbconversa": {
                String ultima = num(p.get("ultima_msg"));
                JSONArray msgs = lista(MSG + "WHERE de = ? AND para = ? AND id > ? ORDER BY id", p.get("id"), eu, ultima);
                mudar("UPDATE mensagem SET ld = 1 WHERE de = ? AND para = ? AND id > ?", p.get("id"), eu, ultima);
                return um("SELECT COUNT(*) AS c_naolida FROM mensagem WHERE de = ? AND para = ? AND ld = 0",
                        eu, p.get("id")).put("msgs", msgs);
            }
            case "/mensagens/menviarconversa":
                mudar("INSERT INTO mensagem (de, para, txt, dt, ld) VALUES (?, ?, ?, ?, 0)", eu, p.get("id"),
                        p.get("txt"), agora);
                return ok(true);
            case "/notificacoes/mindex":
                return lista("SELECT n.de AS uid, u.nm, n.msg, n.dt FROM notificacao n JOIN usuario u ON u.id = n.de"
                        + " WHERE n.para = ? ORDER BY n.id DESC", eu);
            case "/index/mntf":
                return new JSONObject()
                        .put("notic", lista("SELECT n.id, u.nm, n.msg FROM notificacao n JOIN usuario u ON u.id = n.de"
                                + " WHERE n.para = ? AND n.id > ? ORDER BY n.id", eu, num(p.get("id_ntf"))))
                        .put("solic", lista("SELECT s.id, u.nm FROM solicitacao s JOIN usuario u ON u.id = s.de"
                                + " WHERE s.para = ? AND s.stt = 0 AND s.id > ? ORDER BY s.id", eu, num(p.get("id_solic"))))
                        .put("enc", lista("SELECT e.id, u.nm FROM encontro e JOIN usuario u ON u.id = e.de"
                                + " WHERE e.para = ? AND e.stt = 1 AND e.id > ? ORDER BY e.id", eu, num(p.get("id_enc"))))
                        .put("msg", lista("SELECT m.id, u.nm FROM mensagem m JOIN usuario u ON u.id = m.de"
                                + " WHERE m.para = ? AND m.id > ? ORDER BY m.id", eu, num(p.get("id_msg"))));
            case "/index/mperfil": {
                String id = p.get("id");
                JSONObject o = um("SELECT u.nm, u.nasc, " + C_FOTOS + ", (SELECT COUNT(*) FROM encontro WHERE"
                        + " de = ?1 AND para = u.id AND stt = 1) AS c_enc, u.u_local, u.lat, u.lon, u.qm, u.eqb,"
                        + " u.cqb, u.feb1, u.feb2, " + C_COMUM + " FROM usuario u WHERE u.id = ?2", eu, id);
                if (o == null) return ok(false);
                if (!id.equals(eu)) {
                    mudar("INSERT INTO visita (de, para, dt) VALUES (?, ?, ?)", eu, id, agora);
                    notificar(eu, id, "visitou seu perfil", agora);
                }
                return o.put("curtidas", curtidas(eu, id));
            }
            case "/index/mfotos":
                return lista("SELECT url FROM foto WHERE conta = ? ORDER BY id", eu);
            case "/populares/mindex":
                return lista("SELECT u.id, u.nm, COUNT(*) AS visitas FROM visita v JOIN usuario u ON u.id = v.para"
                        + " WHERE v.dt > ? GROUP BY u.id ORDER BY visitas DESC, u.id", String.valueOf(agora - 7 * 86400));
            case "/solicitacoes/mindex":
                return lista("SELECT s.de AS uid, u.nm FROM solicitacao s JOIN usuario u ON u.id = s.de"
                        + " WHERE s.para = ? AND s.stt = 0 ORDER BY s.id DESC", eu);
            case "/solicitacoes/maddamigo": {
                boolean aceitar = "aceitar".equals(p.get("acao"));
                int n = mudar("UPDATE solicitacao SET stt = ? WHERE de = ? AND para = ? AND stt = 0",
                        aceitar ? 1 : 2, p.get("id_perfil"), eu);
                if (n > 0 && aceitar) notificar(eu, p.get("id_perfil"), "aceitou sua solicitação de amizade", agora);
                return ok(n > 0);
            }
            case "/ubloqueados/mindex":
                return lista("SELECT b.para AS uid, u.nm FROM bloqueio b JOIN usuario u ON u.id = b.para"
                        + " WHERE b.de = ? ORDER BY b.id", eu);
            case "/configuracoes/mindex":
                return ok(mudar("UPDATE usuario SET eqb = ?, cqb = ?, feb1 = ?, feb2 = ?, alc = ?, qm = ? WHERE id = ?",
                        p.get("eqb"), p.get("cqb"), p.get("feb1"), p.get("feb2"), p.get("alc"), vazio(p.get("qm")), eu) > 0);
            case "/contato/menviar":
                mudar("INSERT INTO contato (de, txt, dt) VALUES (?, ?, ?)", eu, p.get("txt"), agora);
                return ok(true);
            default:
                return null;
        }
    }

    /**
     * Graph: "me" is the token's account, anything else a place; as on Facebook, fields without a
     * value are left out and errors answer 400.
     */
    private static JSONObject graph(String no, String token) throws Exception {
        // Tokens are looked up only in the seeded conta table, and no fields parameter is read: me
        // gives every stored field that has a value, where the Graph API lets the fields parameter
        // choose them.
        JSONObject conta = um("SELECT id, first_name, last_name, gender, birthday, lugar FROM conta WHERE token = ?", token);
        if (conta == null) return erroGraph("Invalid OAuth access token.", "OAuthException", 190);
        JSONObject lugar = um("SELECT id, name, latitude, longitude FROM lugar WHERE id = ?",
                no.equals("me") ? conta.optString("lugar") : no);
        if (no.equals("me")) {
            conta.remove("lugar");
            if (conta.isNull("birthday")) conta.remove("birthday");
            if (conta.isNull("gender")) conta.remove("gender");
            if (lugar != null) conta.put("location", new JSONObject().put("id", lugar.get("id")).put("name", lugar.get("name")));
            return conta;
        }
        if (lugar == null) return erroGraph("Unsupported get request.", "GraphMethodException", 100);
        // A place page carries only id, name and latitude and longitude; the Graph API's page
        // location also gives address fields such as city and country.
        JSONObject pagina = new JSONObject().put("id", lugar.get("id")).put("name", lugar.get("name"));
        if (lugar.isNull("latitude")) return pagina;
        return pagina.put("location", new JSONObject().put("latitude", lugar.get("latitude")).put("longitude", lugar.get("longitude")));
    }

    private static JSONObject erroGraph(String msg, String tipo, int codigo) throws Exception {
        // The Graph API's error object also carries fields such as fbtrace_id, which this one
        // leaves out.
        return new JSONObject().put("error", new JSONObject().put("message", msg).put("type", tipo).put("code", codigo));
    }

    /** Records my answer to a profile (1 yes, 3 no), replacing an earlier one. */
    private static void responderEncontro(String eu, String perfil, String stt, long agora) {
        if (mudar("UPDATE encontro SET stt = ? WHERE de = ? AND para = ?", stt, eu, perfil) == 0) {
            mudar("INSERT INTO encontro (de, para, stt, ac, dt) VALUES (?, ?, ?, 0, ?)", eu, perfil, stt, agora);
        }
    }

    private static void notificar(String de, String para, String msg, long agora) {
        mudar("INSERT INTO notificacao (de, para, msg, dt) VALUES (?, ?, ?, ?)", de, para, msg, agora);
    }

    /** The profile's likes, those shared with me first. */
    private static JSONArray curtidas(String eu, String perfil) {
        return lista("SELECT nm FROM curtida WHERE conta = ?2 ORDER BY nm IN (SELECT nm FROM curtida WHERE"
                + " conta = ?1) DESC, id", eu, perfil);
    }

    private static JSONObject ok(boolean ok) throws Exception {
        return new JSONObject().put("ok", ok ? 1 : 0);
    }

    /** Rows as JSON objects keyed by column name; SQL NULL becomes JSON null. */
    private static JSONArray lista(String sql, String... args) {
        JSONArray r = new JSONArray();
        try (Cursor c = banco.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                JSONObject o = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    int tipo = c.getType(i);
                    o.put(c.getColumnName(i), tipo == Cursor.FIELD_TYPE_NULL ? JSONObject.NULL
                            : tipo == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                            : tipo == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i) : c.getString(i));
                }
                r.put(o);
            }
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
        return r;
    }

    private static JSONObject um(String sql, String... args) {
        JSONArray r = lista(sql, args);
        return r.length() == 0 ? null : r.optJSONObject(0);
    }

    /** Runs a write with bound values (null allowed) and gives the number of rows changed. */
    private static int mudar(String sql, Object... args) {
        try (SQLiteStatement s = banco.compileStatement(sql)) {
            for (int i = 0; i < args.length; i++) DatabaseUtils.bindObjectToProgram(s, i + 1, args[i]);
            return s.executeUpdateDelete();
        }
    }

    private static String vazio(String s) {
        return s.isEmpty() ? null : s;
    }

    private static String num(String s) {
        return s.isEmpty() || s.equals("null") ? "0" : s;
    }

    private static double real(String s) {
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static int idade(String nasc) {
        return Period.between(LocalDate.parse(nasc), LocalDate.now()).getYears();
    }

    /** Haversine, in km. */
    private static double distancia(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
