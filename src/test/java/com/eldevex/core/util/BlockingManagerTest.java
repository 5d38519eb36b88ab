/*
 * Tests BlockingManager.shouldBlock against rules put straight into its maps. The maps hold exact
 * numbers and group patterns kept apart for calls and messages, allow lists that override blocks,
 * and special cases for withheld numbers, empty numbers and do-not-disturb. decide joins the three
 * result fields with slashes so each case reads as one string.
 */
package com.eldevex.core.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockingManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingManager manager = new BlockingManager();

    private String decide(String number, boolean isCall) {
        HashMap<String, String> result = manager.shouldBlock(number, isCall, context);
        // A missing reason shows as nothing between the slashes, as in "false//0".
        return result.get("shouldBlock") + "/" + result.get("reason") + "/" + result.get("actionCode");
    }

    @Test
    public void exactNumbersAndGroupsBlockAndAllowRulesWin() {
        manager.getCallsBlocklistMap().put(5550108888L, BlockingManager.ACTIONCODE_BLOCK);
        manager.getGroupBlockMap().put("555011*", BlockingManager.ACTIONCODE_VOICEMAIL);
        manager.getSmsBlocklistMap().put(5550107777L, BlockingManager.ACTIONCODE_BLOCK);

        // The formatted number with +1 still matches the key 5550108888, so formatting characters
        // and the leading country code do not stop an exact match.
        assertEquals("true/blocklist/1", decide("+1 (555) 010-8888", true));
        // 5550112345 starts with 555011, so the group rule blocks it with action code 2.
        assertEquals("true/group/2", decide("5550112345", true));
        assertEquals("false//0", decide("5550102345", true));
        // Lists are kept apart: a message block does not block calls.
        assertEquals("false//0", decide("5550107777", true));
        assertEquals("true/blocklist/1", decide("5550107777", false));

        manager.getCallsWhitelistMap().put(5550108888L, BlockingManager.ACTIONCODE_ALLOW);
        manager.getGroupWhitelistMap().put("5550112*", BlockingManager.ACTIONCODE_ALLOW);
        // Allow rules win over blocks: the exact allow entry clears 5550108888, and 5550112345
        // matches the allow pattern 5550112*.
        assertEquals("false//0", decide("5550108888", true));
        assertEquals("false//0", decide("5550112345", true));
        // 5550119999 does not match the allow pattern, so the group block still applies.
        assertEquals("true/group/2", decide("5550119999", true));
    }

    @Test
    public void emptyAndWithheldNumbersFollowOnlyTheirOwnRules() {
        manager.getCallsBlocklistMap().put(1L, BlockingManager.ACTIONCODE_BLOCK);
        // Neither the empty number nor -1 is matched against the exact list, not even the entry
        // for 1.
        assertEquals("false//0", decide("", true));
        assertEquals("false//0", decide("-1", true));

        manager.getSpecialCasesCallBlocksMap().put("unknown", BlockingManager.ACTIONCODE_BLOCK);
        // -1 is blocked only by the unknown special case; the empty number needs its own
        // MATCHVALUE_EMPTY_STRING entry and is then reported as unknown with that entry's action
        // code 2.
        assertEquals("true/unknown/1", decide("-1", true));
        assertEquals("false//0", decide("", true));
        manager.getSpecialCasesCallBlocksMap().put(BlockingManager.MATCHVALUE_EMPTY_STRING, BlockingManager.ACTIONCODE_VOICEMAIL);
        assertEquals("true/unknown/2", decide("", true));

        // Do not disturb blocks every number that no allow rule lets through.
        manager.getSpecialCasesSmsBlocksMap().put(BlockingManager.MATCHVALUE_DND, BlockingManager.ACTIONCODE_BLOCK);
        manager.getSmsWhitelistMap().put(5550100001L, BlockingManager.ACTIONCODE_ALLOW);
        // Do-not-disturb blocks with reason dnd and code 1, while the allowed 5550100001 passes.
        assertEquals("true/dnd/1", decide("5550100002", false));
        assertEquals("false//0", decide("5550100001", false));
    }
}
