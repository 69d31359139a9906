package com.calvera.common;

public class MoneyHelp {
  public static final String ROUNDING = "%.2f";
  
  /**
   * 计算积分将其单位转换为元
   * 
   * @param integralUseable 设备积分
   * @return double 转换后的金额（元）
   */
  public static double calculatePoints(String integralUseable) {
    // Points are counted in hundredths of a yuan, so "250" gives 2.5. A null or non-numeric string
    // throws.
    return Double.valueOf(integralUseable) / 100;
  }

  /**
   * 计算应送出的积分
   * 
   * @param total_amount 订单实际支持价格
   * @param arrivedCosts 运费
   * @param bonus_money 优惠券部分
   * @return double 应送出的积分
   */
  public static double showMoney(String total_amount, double arrivedCosts, int bonus_money) {
    // For example "100.00", 10.0 and 5 give 85.0. The result is not clamped and can be negative.
    return +Double.valueOf(total_amount) - arrivedCosts - bonus_money;
  }

  /**
   * 格式化数字
   * 
   * @param showMoney 受格式化的数字
   * @param showType 格式化类型<br><li>{@value #ROUNDING} 保留两位小数位</li>
   * @return String 格式化后的数字
   */
  public static String showData(double showMoney, String showType) {
    return String.format(showType, showMoney);
  }

}
