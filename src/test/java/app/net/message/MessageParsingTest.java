/*
 * Builds a DataMessage, a StatusMessage and a ListMessage, encodes each with getMessage and parses
 * the text into a fresh instance. Empty strings and an empty list are placed where an encoding
 * could lose them. Separately, it checks how TextUtil.splitByString treats a leading separator and
 * two adjacent ones.
 */
package app.net.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.session.PlayerInfo;
import b.d.b.a.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Each message reads back its own encoding, empty fields and an empty player list included, and
 * a string separator splits at each of its occurrences.
 */
public class MessageParsingTest {

    @Test
    public void messagesReadBackTheirOwnEncodingWithEmptyParts() {
        // The first setting has an empty value, so the map equality fails if parsing drops that
        // key or shifts values between keys.
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("ServerPassword", "");
        settings.put("RoundCount", "2");
        DataMessage gameInfo = new DataMessage();
        gameInfo.setRoomId("Room 1");
        gameInfo.setProfileImage("avatar_3");
        gameInfo.setAttributes(settings);
        DataMessage gameInfoRead = new DataMessage();
        gameInfoRead.parse(gameInfo.getMessage());
        assertEquals(settings, gameInfoRead.getAttributes());

        StatusMessage join = new StatusMessage();
        join.setPlayerUuid("uuid");
        join.setPlayerName("Sara");
        join.setProfileImage("avatar_3");
        // An empty address must come back as "", not as null or a missing field.
        join.setAddress("");
        StatusMessage joinRead = new StatusMessage();
        joinRead.parse(join.getMessage());
        assertEquals("avatar_3", joinRead.getProfileImage());
        assertEquals("", joinRead.getAddress());

        ListMessage list = new ListMessage();
        // Sequence 3 with an empty player list: parsing must restore the sequence even when no
        // entries follow it.
        list.parse(new ListMessage(3, new ArrayList<PlayerInfo>()).getMessage());
        assertEquals(Integer.valueOf(3), list.getSequence());
        assertTrue(list.getEntries().isEmpty());
    }

    @Test
    public void splitByStringSplitsAtEachSeparator() {
        // The leading "::" yields no empty first entry, while the doubled comma in "a,,b" keeps an
        // empty middle entry. So only a separator at the very start is skipped.
        assertEquals(Arrays.asList("ab", "cd"), TextUtil.splitByString("::ab::cd", "::"));
        assertEquals(Arrays.asList("a", "", "b"), TextUtil.splitByString("a,,b", ","));
    }
}
