/*
 * Checks that portal users added through MultiUserDBHandler are found only by their full set of
 * values and get ids in the order they were added.
 */
package com.cydarex.smartersv4plus.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiUserDBHandlerTest {

    private static final String STALKER = MultiUserDBHandler.TYPE_STALKER;

    /** A portal user added after login is found again, with its own id, by all its values. */
    @Test
    public void addedUserExistsWithId() {
        MultiUserDBHandler db = new MultiUserDBHandler(RuntimeEnvironment.getApplication());
        assertFalse(db.checkUserExists("Bob", "", "", "http://a", STALKER, "", "00:11"));
        db.addStalkerUser("Alice", "http://a", "00:11");
        db.addStalkerUser("Bob", "http://a", "00:11");
        // Same name as the second user but with no URL and another MAC, so it becomes a separate
        // third user.
        db.addStalkerUser("Bob", null, "00:22");
        assertTrue(db.checkUserExists("Bob", "", "", "http://a", STALKER, "", "00:11"));
        // Ids follow insertion: Alice is 1, Bob with 00:11 is 2, Bob with null URL and 00:22 is 3.
        // A null URL in the lookup finds the null-URL row.
        assertEquals(2, db.getUserId("Bob", "", "", "http://a", STALKER, "", "00:11"));
        assertEquals(3, db.getUserId("Bob", "", "", null, STALKER, "", "00:22"));
        assertFalse(db.checkUserExists("Bob", "", "", "http://a", STALKER, "", "00:33"));
        assertFalse(db.checkUserExists("Bob", "", "", "http://a", "other", "", "00:11"));
        assertEquals(-1, db.getUserId("Carol", "", "", "http://a", STALKER, "", "00:11"));
    }
}
