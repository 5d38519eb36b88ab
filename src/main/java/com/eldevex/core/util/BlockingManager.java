/*
 * Holds twelve rule maps, split into call and SMS sets, which outside code fills through the
 * getters, and answers shouldBlock from them. Exact lists key a number by the Long of its last ten
 * digits. Group maps key a prefix pattern, and special-case maps key the match values DND, empty
 * and UNKNOWN. The maps are ConcurrentHashMaps, so a lookup can run while another thread refills
 * them. shouldBlock reads the maps in a fixed order and stops at the first rule that gives an
 * action.
 */
package com.eldevex.core.util;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The blocking rules of the EventControl table, as PrivacyDatabaseHelper fills them, and the
 * decision whether a call or message is blocked.
 */
public class BlockingManager {

	// The code gives no values for these; the sample EventControl row (EventCode 0, ActionCode 1,
	// label 'BL') reads as "block calls and messages", so: 0 both, 1 calls, 2 messages.
	public static final int EVENTCODE_BOTH = 0;
	public static final int EVENTCODE_CALL = 1;
	public static final int EVENTCODE_SMS = 2;

	// 1 is the sample row's block; allow and voicemail take the neighbouring values.
	public static final int ACTIONCODE_ALLOW = 0;
	public static final int ACTIONCODE_BLOCK = 1;
	public static final int ACTIONCODE_VOICEMAIL = 2;

	/** Do not disturb: every number that no allow rule lets through. */
	public static final String MATCHVALUE_DND = "DND";
	/** A call or message without a number. */
	public static final String MATCHVALUE_EMPTY_STRING = "";
	/** A withheld or unreadable number. */
	public static final String MATCHVALUE_UNKNOWN = "UNKNOWN";

	/**
	 * Keys must be built the way shouldBlock builds them: digits only, passed through
	 * NumbersUtil.getLast10Digits, then parsed to a Long. Parsing drops leading zeros, so "0123"
	 * and "123" share key 123.
	 */
	private final Map<Long, Integer> callsBlocklistMap = new ConcurrentHashMap<Long, Integer>();
	private final Map<Long, Integer> callsWhitelistMap = new ConcurrentHashMap<Long, Integer>();
	private final Map<Long, Integer> smsBlocklistMap = new ConcurrentHashMap<Long, Integer>();
	private final Map<Long, Integer> smsWhitelistMap = new ConcurrentHashMap<Long, Integer>();
	private final Map<Long, Integer> scammersCallBlocklistMap = new ConcurrentHashMap<Long, Integer>();
	private final Map<Long, Integer> scammersSmsBlocklistMap = new ConcurrentHashMap<Long, Integer>();
	/**
	 * Keys are compared, ignoring case, with DND, the empty string and UNKNOWN; shouldBlock never
	 * looks up any other key.
	 */
	private final Map<String, Integer> specialCasesCallBlocksMap = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Integer> specialCasesSmsBlocksMap = new ConcurrentHashMap<String, Integer>();
	/**
	 * Keys are patterns; every non-digit, such as '*', is removed, and the remaining digits must
	 * begin the number.
	 */
	private final Map<String, Integer> groupBlockMap = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Integer> groupWhitelistMap = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Integer> groupSmsBlockMap = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Integer> groupSmsWhitelistMap = new ConcurrentHashMap<String, Integer>();

	/**
	 * Decides for a number: "shouldBlock" is "true" or "false", "reason" names the kind of rule
	 * that decided and "actionCode" its action. An allow rule, exact or by group, wins over every
	 * block rule; then come the exact block list, the groups, the scam list and do-not-disturb. A
	 * number without digits, or a withheld one ("-1", "-2"), is decided by the empty and unknown
	 * rules alone.
	 */
	public HashMap<String, String> shouldBlock(String number, boolean isCall, Context context) {
		String digits = Text.stripNonNumericCharacters(number);
		Integer action = null;
		String reason = "";

		if (Text.isNull(digits) || number.trim().startsWith("-")) {
			// A number that is blank after trimming uses the empty rule. Anything else that
			// reaches this branch, such as "Private" or "-2", uses the UNKNOWN rule.
			action = findSpecialCase(isCall, Text.isNull(Text.trim(number)) ? MATCHVALUE_EMPTY_STRING : MATCHVALUE_UNKNOWN);
			reason = "unknown";
		} else {
			String trimmed = NumbersUtil.getLast10Digits(digits, context);
			Long key = Long.valueOf(Long.parseLong(trimmed));
			// Allow rules are checked first and set ACTIONCODE_ALLOW, and each later step runs
			// only while action is still null. So an allowed number is never blocked, even when it
			// is also on a block list.
			if ((isCall ? callsWhitelistMap : smsWhitelistMap).containsKey(key)
					|| findGroup(isCall ? groupWhitelistMap : groupSmsWhitelistMap, trimmed) != null) {
				action = Integer.valueOf(ACTIONCODE_ALLOW);
				reason = "allowed";
			}
			if (action == null) {
				action = (isCall ? callsBlocklistMap : smsBlocklistMap).get(key);
				// Each step that runs overwrites reason, so reason names the last kind of rule
				// tried. When every step misses, reason reads dnd with a null action, and the
				// result clears it.
				reason = "blocklist";
			}
			if (action == null) {
				action = findGroup(isCall ? groupBlockMap : groupSmsBlockMap, trimmed);
				reason = "group";
			}
			if (action == null) {
				action = (isCall ? scammersCallBlocklistMap : scammersSmsBlocklistMap).get(key);
				reason = "scammer";
			}
			if (action == null) {
				action = findSpecialCase(isCall, MATCHVALUE_DND);
				reason = "dnd";
			}
		}

		// Example: a group entry with action 2 gives shouldBlock "true", reason "group" and
		// actionCode "2". A rule whose action is ACTIONCODE_ALLOW, or no rule at all, gives
		// "false", reason "" and actionCode "0".
		boolean block = action != null && action.intValue() != ACTIONCODE_ALLOW;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("shouldBlock", block ? "true" : "false");
		result.put("reason", block ? reason : "");
		result.put("actionCode", block ? action.toString() : Integer.toString(ACTIONCODE_ALLOW));
		return result;
	}

	private Integer findSpecialCase(boolean isCall, String matchValue) {
		// A linear scan that ignores case, so a key of dnd matches DND. When several keys match,
		// the map's iteration order picks one.
		for (Map.Entry<String, Integer> entry : (isCall ? specialCasesCallBlocksMap : specialCasesSmsBlocksMap).entrySet()) {
			if (Text.equalsIgnoreCase(entry.getKey(), matchValue)) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * The action of the group whose prefix (the digits before its '*') begins the number.
	 */
	private static Integer findGroup(Map<String, Integer> groups, String number) {
		for (Map.Entry<String, Integer> entry : groups.entrySet()) {
			// Only a prefix test: key "41*" matches any number that starts with 41. A key without
			// digits strips to the empty string and matches every number. When several prefixes
			// match, the map's iteration order decides, not the longest prefix.
			if (number.startsWith(Text.stripNonNumericCharacters(entry.getKey()))) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * The getters hand out the live maps, not copies, so entries put or removed through them apply
	 * to the next shouldBlock call.
	 */
	public Map<Long, Integer> getCallsBlocklistMap() {
		return callsBlocklistMap;
	}

	public Map<Long, Integer> getCallsWhitelistMap() {
		return callsWhitelistMap;
	}

	public Map<Long, Integer> getSmsBlocklistMap() {
		return smsBlocklistMap;
	}

	public Map<Long, Integer> getSmsWhitelistMap() {
		return smsWhitelistMap;
	}

	public Map<Long, Integer> getScammersCallBlocklistMap() {
		return scammersCallBlocklistMap;
	}

	public Map<Long, Integer> getScammersSmsBlocklistMap() {
		return scammersSmsBlocklistMap;
	}

	public Map<String, Integer> getSpecialCasesCallBlocksMap() {
		return specialCasesCallBlocksMap;
	}

	public Map<String, Integer> getSpecialCasesSmsBlocksMap() {
		return specialCasesSmsBlocksMap;
	}

	public Map<String, Integer> getGroupBlockMap() {
		return groupBlockMap;
	}

	public Map<String, Integer> getGroupWhitelistMap() {
		return groupWhitelistMap;
	}

	public Map<String, Integer> getGroupSmsBlockMap() {
		return groupSmsBlockMap;
	}

	public Map<String, Integer> getGroupSmsWhitelistMap() {
		return groupSmsWhitelistMap;
	}
}
