package com.dorvomex.sdk.utility;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Walks nested maps by a dot-notation path.
 */
public class MapUtilities {
    /**
     * Follows all but the last part of path from root and returns the map that holds the last
     * part, which is left alone in path (the parts walked are removed). A missing step gives an
     * empty map.
     */
    @SuppressWarnings("unchecked")
    public static Map findNode(List<String> path, Map root) {
        Map node = root == null ? Collections.emptyMap() : root;
        while (path.size() > 1) {
            Object next = node.get(path.remove(0));
            if (!(next instanceof Map)) {
                return Collections.emptyMap();
            }
            node = (Map) next;
        }
        return node;
    }
}
