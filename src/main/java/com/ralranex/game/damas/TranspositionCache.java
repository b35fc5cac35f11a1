/*
 * Holds a private HashMap keyed by Long, created empty by the constructor.
 */
package com.ralranex.game.damas;

import java.util.HashMap;
import java.util.Map;

public class TranspositionCache {
    private Map<Long, ?> cache;
    public TranspositionCache(){
        cache = new HashMap<Long, Object>();
    }
}
