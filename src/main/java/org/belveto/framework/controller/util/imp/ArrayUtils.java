package org.belveto.framework.controller.util.imp;

/**
 * 类描述：对数组的操作
 *
 */
public class ArrayUtils {
    /**
     * @param source        源数组
     * @param element       元素
     * @param defaultValue  默认值
     * @param isRecursion   元素存在时，如果是第一个元素时是否循环返回最后一个元素
     * @return              相对于 element 的元素
     */
	public static int getLast(int[] source, int element, int defaultValue, boolean isRecursion) {
        // Only the primitive overloads reject an empty array. The generic overload returns
        // defaultValue for a null or empty array.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        // The values are boxed so the generic overload can search them.
        return getLast(ObjectUtils.transformIntArray(source), element, defaultValue, isRecursion);
    }
    
    /**
     * @param source        源数组
     * @param element       元素
     * @param defaultValue  默认值
     * @param isRecursion   元素存在时，如果是第一个元素时是否循环返回最后一个元素
     * @return              相对于 element 的元素
     */
	public static long getLast(long[] source, long element, long defaultValue, boolean isRecursion) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getLast(ObjectUtils.transformLongArray(source), element, defaultValue, isRecursion);
    }
    
    /**
     * @param source        源数组
     * @param element       元素
     * @param defaultValue  默认值
     * @param isRecursion   元素存在时，如果是第一个元素时是否循环返回最后一个元素
     * @return              相对于 element 的元素
     */
    public static <V> V getLast(V[] source, V element, V defaultValue, boolean isRecursion){
    	 // This returns the element before the first match, so duplicates resolve to their
    	 // earliest position. With {a,b,c}: b gives a, and a gives c when isRecursion is set,
    	 // otherwise defaultValue. An element that is absent gives defaultValue.
    	 if(!isEmpty(source)){
         	int index = -1;
     		for (int i = 0; i < source.length; i++) {
     			if(ObjectUtils.isEquals(element, source[i])){
     				index = i;
     				break;
     			}
				
			}
 			if(index != -1){
 				//在数组里
 				if(index == 0){
 					//在数组的最前面，则取数组的最后一个值
 					defaultValue = isRecursion ? source[source.length-1] : defaultValue;
 				} else {
 					//取前一个值
 					defaultValue = source[index - 1];
 				}
 			}
         }
         return defaultValue;
    }
    
    /**
     * @param source        源数组
     * @param element       元素
     * @param isRecursion   元素存在时，如果是第一个元素时是否循环返回最后一个元素
     * @return              相对于 element 的元素
     */
    public static <V> V getLast(V[] source, V element, boolean isRecursion){
        // With a null default, an absent element, or a first element without isRecursion, yields
        // null.
        return getLast(source, element, null, isRecursion);
    }
    
    /**
     * @param source        源数组
     * @param element       元素
     * @param defaultValue  默认值
     * @param isRecursion   元素存在时，如果是最后一个元素时是否循环返回第一个元素
     * @return              相对于 element 的元素
     */
	public static int getNext(int[] source, int element, int defaultValue, boolean isRecursion) {
        // Only the primitive overloads reject an empty array. The generic overload returns
        // defaultValue for a null or empty array.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtils.transformIntArray(source), element, defaultValue, isRecursion);
    }
    
    /**
     * @param source        源数组
     * @param element       元素
     * @param defaultValue  默认值
     * @param isRecursion   元素存在时，如果是最后一个元素时是否循环返回第一个元素
     * @return              相对于 element 的元素
     */
	public static long getNext(long[] source, long element, long defaultValue, boolean isRecursion) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtils.transformLongArray(source), element, defaultValue, isRecursion);
    }
    
    /**
     * @param source        源数组
     * @param element       元素
     * @param defaultValue  默认值
     * @param isRecursion   元素存在时，如果是最后一个元素时是否循环返回第一个元素
     * @return              相对于 element 的元素
     */
    public static <V> V getNext(V[] source, V element, V defaultValue, boolean isRecursion){
        // This mirrors getLast. With {a,b,c}: b gives c, and c gives a when isRecursion is set,
        // otherwise defaultValue.
        if(!isEmpty(source)){
        	int index = -1;
    		for (int i = 0; i < source.length; i++) {
    			if(ObjectUtils.isEquals(element, source[i])){
    				index = i;
    				break;
    			}
				
			}
			if(index != -1){
				//在数组里
				if(index == source.length - 1){
					//在数组的最后面，则取数组的第一个值
					defaultValue = isRecursion ? source[0] : defaultValue;
				} else {
					//取后一个值
					defaultValue = source[index + 1];
				}
			}
        }
        return defaultValue;
    }
    
    /**
     * @param source        源数组
     * @param element       元素
     * @param isRecursion   元素存在时，如果是最后一个元素时是否循环返回第一个元素
     * @return              相对于 element 的元素
     */
    public static <V> V getNext(V[] source, V element, boolean isRecursion){
        return getNext(source, element, null, isRecursion);
    }
    /**
     * A null array counts as empty.
     */
    public static <V> boolean isEmpty(V[] target) {
        return (target == null || target.length == 0);
    }
}
