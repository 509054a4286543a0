// Stand-in for the monitoring host's API (com.briberia.common), which can't be had here.
package com.briberia.common.util;

public class Util {

    /**
     * @return The length of the array, 0 for null.
     */
    public static int size(Object[] array) {
        return (array == null) ? 0 : array.length;
    }
}
