// A local stand-in for the game's server (qcf1.php), not the real one: it keeps players,
// rank scores, purchase logs and redeemed codes in memory for as long as it runs.
// The app reaches it when the system property qcf.server points here (see HttpRequestThread).
package server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer {

	/** Redeem codes and their coins; each code pays once per player. Sample: "QCF888" pays 888 coins. */
	public static final Map<String, Integer> codes = new ConcurrentHashMap<>(Map.of("QCF888", 888));

	private static int[] settings = {0, 0, 0, 0, 0};

	private static final class Player {
		String name;
		int character, weapon, skill, score;
		long rewardDay = -1;
	}

	private static final Map<String, Player> players = new LinkedHashMap<>(); // by mc, oldest first
	private static final List<String> purchases = new ArrayList<>(); // "mc [packIndex,source]"
	private static final Set<String> redeemed = new HashSet<>(); // "mc code"
	private static Http server;

	private GameServer() {}

	/**
	 * The sid=3 answer's "var": var[0] == 1 means loaded, var[i + 1] == 1 sets the app's flags[i]
	 * (0: offer gift popups less, 1: buy buttons pay directly, 2: in-battle buy buttons pay directly,
	 * 3: daily-login gift popup). Default all 0.
	 */
	public static synchronized void settings(int... var) {
		settings = var.clone();
	}

	/** Starts with no players (port 0 = any free port) and returns the port bound. */
	public static synchronized int start(int port) throws IOException {
		stop();
		players.clear();
		purchases.clear();
		redeemed.clear();
		server = new Http(port, (target, headers) -> target.startsWith("/qcf1.php?")
				? new Http.Reply(200, "Content-Type: application/json; charset=utf-8\r\n",
						answer(target.substring(target.indexOf('?') + 1)).toString().getBytes(StandardCharsets.UTF_8))
				: new Http.Reply(404, "", new byte[0]));
		return server.port();
	}

	public static synchronized void stop() throws IOException {
		if (server != null) {
			server.close();
			server = null;
		}
	}

	/** Purchase logs (sid=5) so far, each "mc [packIndex,source]". */
	public static synchronized List<String> purchases() {
		return new ArrayList<>(purchases);
	}

	private static synchronized JSONObject answer(String query) {
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		int sid = -1;
		JSONObject reply = new JSONObject();
		try {
			sid = Integer.parseInt(params.get("sid"));
			String mc = params.get("mc");
			JSONArray cs = new JSONArray(params.getOrDefault("cs", "[]"));
			reply.put("ret", 0).put("mid", sid);
			if (mc == null || mc.isEmpty()) {
				throw new IllegalArgumentException("no mc");
			}
			Player me = players.get(mc);
			switch (sid) {
			case 0 -> {
				List<Player> ranked = new ArrayList<>(players.values());
				ranked.sort((a, b) -> b.score - a.score);
				JSONArray rank = new JSONArray();
				for (Player p : ranked.subList(0, Math.min(100, ranked.size()))) {
					rank.put(new JSONArray().put(p.name).put(p.score).put(p.character).put(p.weapon));
				}
				int position = me == null || me.score <= 0 ? 0 : ranked.indexOf(me) + 1;
				int reward = 0;
				long today = LocalDate.now().toEpochDay();
				if (position > 0 && position <= 10 && me.rewardDay != today) { // top 10: 100 coins for 1st .. 10 for 10th, once a day
					me.rewardDay = today;
					reward = (11 - position) * 10;
				}
				reply.put("rank", rank).put("my", new JSONArray().put(me == null ? "" : me.name)
						.put(String.valueOf(me == null ? 0 : me.score)).put(position).put(reward));
			}
			case 1, 2 -> {
				int kills = sid == 2 ? cs.getInt(6) : 0; // sid=2 also carries 0, 0, kills, coins, highestLevel
				Player p = me != null ? me : new Player();
				p.name = URLDecoder.decode(cs.getString(0), StandardCharsets.UTF_8);
				p.character = cs.getInt(1);
				p.weapon = cs.getInt(2);
				p.skill = cs.getInt(3);
				p.score += Math.max(0, kills);
				players.put(mc, p);
			}
			case 3 -> reply.put("var", new JSONArray(settings));
			case 4 -> {
				int count = cs.getInt(0);
				List<Player> others = new ArrayList<>(players.values());
				others.remove(me);
				if (count != 1 && count != 3 || others.isEmpty()) {
					throw new IllegalArgumentException("no match");
				}
				Collections.shuffle(others);
				JSONArray arr = new JSONArray();
				for (int i = 0; i < count; i++) { // arr[0] on the requester's side when there are 3
					Player p = others.get(i % others.size());
					arr.put(new JSONArray().put(p.name).put(p.character).put(p.weapon));
				}
				reply.put("arr", arr);
			}
			case 5 -> purchases.add(mc + " " + new JSONArray().put(cs.getInt(0)).put(cs.getInt(1)));
			case 6 -> {
				String code = cs.getString(0);
				Integer value = codes.get(code);
				reply.put("value", value != null && redeemed.add(mc + " " + code) ? value : 0);
			}
			default -> throw new IllegalArgumentException("unknown sid");
			}
			return reply;
		} catch (JSONException | IllegalArgumentException e) {
			return new JSONObject(Map.of("ret", 1, "mid", sid));
		}
	}
}
