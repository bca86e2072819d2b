/*
 * Null-tolerant comparison and equality helpers, plus converters between boxed and primitive int
 * and long arrays.
 */
package org.belveto.framework.controller.util.imp;

/**
 * 对象操作相关
 */
public class ObjectUtils {

    /**
     * 比较两个对象
     *
     * @param <V>
     *            泛型V需实现Comparable
     * @param va
     *            要比较的第一个对象(可为null)
     * @param vb
     *            要比较的第二个对象(可为null)
     * @return 如果va和vb都为null返回0,如果va为null返回-1,如果vb为null返回1,否则返回va.compareTo(vb)
     */
    public static <V> int compare(V va, V vb) {
        if (va == null) {
            return vb == null ? 0 : -1;
        } else if (vb == null) {
            return 1;
        } else {
            // The unchecked cast means va must implement Comparable and accept vb, otherwise a
            // ClassCastException is thrown; nulls sort first, e.g. compare(null, 3) is -1 and
            // compare(3, null) is 1.
            return ((Comparable) va).compareTo(vb);
        }
    }

    /**
     * 比较两个对象(可能为null)
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean isEquals(Object a, Object b) {
        // The identity check covers both-null and same-reference cases before equals is called;
        // when only a is null the result is b == null, which at this point is false.
        if (a == b) {
            return true;
        } else {
            return (a == null) ? (b == null) : a.equals(b);
        }
    }

    /**
     * 将Integer[]转换为int[]
     *
     * @param vs
     * @return
     */
    public static int[] transformIntArray(Integer[] vs) {
        int[] vus = new int[vs.length];
        for (int i = 0; i < vs.length; i++) {
            // Auto-unboxing throws NullPointerException on any null element; a null array also
            // throws, and an empty array gives an empty result.
            vus[i] = vs[i];
        }
        return vus;
    }

    /**
     * 将int[]转换为Integer[]
     *
     * @param vs
     * @return
     */
    public static Integer[] transformIntArray(int[] vs) {
        Integer[] vus = new Integer[vs.length];
        for (int i = 0; i < vs.length; i++) {
            // Each element is boxed into a new array of the same length, so the result has no null
            // entries.
            vus[i] = vs[i];
        }
        return vus;
    }

    /**
     * 将Long[]转换为long[]
     *
     * @param vs
     * @return
     */
    public static long[] transformLongArray(Long[] vs) {
        long[] vus = new long[vs.length];
        for (int i = 0; i < vs.length; i++) {
            // Same unboxing rule as the int version: a null element throws NullPointerException.
            vus[i] = vs[i];
        }
        return vus;
    }

    /**
     * 将long[]转换为Long[]
     *
     * @param vs
     * @return
     */
    public static Long[] transformLongArray(long[] vs) {
        Long[] vus = new Long[vs.length];
        for (int i = 0; i < vs.length; i++) {
            vus[i] = vs[i];
        }
        return vus;
    }
}
