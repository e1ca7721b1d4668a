/*
 * Checks RandomIdAssigner. Five distinct keys take ids 1 to 5 in some order, and a sixth key
 * reuses the first key's id. After clear, the next key asked for gets the id that the second key
 * held.
 */
package com.bellera.util;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * A key keeps its id; five new keys take 1..5 once each, the sixth reuses the first id.
 */
public class RandomIdAssignerTest
{
    @Test
    public void keysKeepTheirIdsAndThePoolWraps()
    {
        RandomIdAssigner assigner = new RandomIdAssigner();
        Set<Integer> ids = new HashSet<Integer>();
        for (String key : new String[] { "a", "b", "c", "d", "e" })
        {
            ids.add(assigner.getId(key));
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5)), ids);
        // The sixth key wraps round to the id of "a"; two keys inside the first five never share
        // an id.
        assertEquals(assigner.getId("a"), assigner.getId("f"));
        assertNotEquals(assigner.getId("a"), assigner.getId("b"));

        int second = assigner.getId("b");
        // After clear, "a" no longer keeps its id and is handed the second slot's id.
        assigner.clear();
        assertEquals(second, assigner.getId("a"));
    }
}
