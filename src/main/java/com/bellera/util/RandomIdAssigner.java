/*
 * Gives each string key a small id from a shuffled pool of 1 to 5 and remembers it, so the same
 * key always gets the same id back. New keys take pool values in turn and wrap after the fifth, so
 * ids repeat beyond five keys. With the pool shuffled to 3,1,5,2,4, keys a to f get 3,1,5,2,4,3.
 * clear forgets the keys but keeps the shuffle and the current position.
 */
package com.bellera.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RandomIdAssigner
{
    private final int FIRST_ID = 1;
    private final int POOL_SIZE = 5;

    private int nextIndex = 0;
    private HashMap<String, Integer> idsByKey = new HashMap<String, Integer>();
    private List<Integer> pool = new ArrayList<Integer>();

    public RandomIdAssigner()
    {
        for (int i = FIRST_ID; i <= FIRST_ID + POOL_SIZE - 1; i++)
        {
            pool.add(i);
        }

        Collections.shuffle(pool);
    }

    private int assignNextId(String key)
    {
        if (nextIndex >= POOL_SIZE)
        {
            nextIndex = 0;
        }

        int id = pool.get(nextIndex);
        idsByKey.put(key, id);
        nextIndex++;

        return id;
    }

    public int getId(String key)
    {
        int result;

        if (idsByKey.containsKey(key) == true)
        {
            result = idsByKey.get(key);
        }
        else
        {
            result = assignNextId(key);
        }

        return result;
    }

    public void clear()
    {
        idsByKey.clear();
    }
}
