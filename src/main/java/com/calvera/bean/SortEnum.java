/*
 * Maps four goods sort orders to the strings passed as a sort key, and back.
 */
package com.calvera.bean;

public enum SortEnum {
    BY_EXPENSIVE("price_desc"),
    BY_CHEAPEST("price_asc"),
    BY_HOT("is_hot"),
    BY_SALES_VOLUME("sales_volume");
    private String sortby;

    private SortEnum(String sort) {
        sortby = sort;
    }

    public String getSortBy() {
        return sortby;
    }

    /**
     * Matches by exact string: "price_asc" gives BY_CHEAPEST; an unknown or null argument gives
     * null.
     */
    public static SortEnum getState(String sort) {
        for (SortEnum stu : SortEnum.values()) {
            if (stu.sortby.equals(sort)) {
                return stu;
            }
        }
        return null;
    }
}
