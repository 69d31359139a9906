/*
 * Maps three sale section kinds to integer codes, and codes back to kinds.
 */
package com.calvera.bean;

public enum ShopSaleType {
	SHOP_MENU(0),
	SHOP_BANNER(2),
	SHOP_NECE(3);
	private int type;

	private ShopSaleType(int state) {
		type = state;
	}

	public int getType() {
		return type;
	}

	/**
	 * Linear search by code; for example, 1 returns null because only 0, 2 and 3 are used.
	 */
	public static ShopSaleType getType(int type) {
		for (ShopSaleType stu : ShopSaleType.values()) {
			if (stu.type == type) {
				return stu;
			}
		}
		return null;
	}
}
