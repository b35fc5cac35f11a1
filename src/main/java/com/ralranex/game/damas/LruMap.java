package com.ralranex.game.damas;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用（LRU）的map，超出最大条目数时移除最久未访问的条目
 * @param <K>关键字
 * @param <V>值
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private int maxEntries;

    /**
     * 创建按访问顺序排列的 LRU map。
     * @param initialCapacity {@link java.util.HashMap#HashMap(int, float) HashMap}
     * @param loadFactor {@link java.util.HashMap#HashMap(int, float) HashMap}
     * @param maxEntries 最大条目数（最大容量）
     */
    public LruMap(int initialCapacity, int maxEntries, float loadFactor) {
        // The true argument orders entries by access, so a get also counts as use.
        super(initialCapacity, loadFactor, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Called after each insert; once size exceeds maxEntries the least recently accessed entry
        // is removed, so at most maxEntries entries are kept.
        return size() > maxEntries;
    }
}
