/*
 * Gives each constant a fixed int code from 1 to 6; getState(int) searches values() in turn and
 * returns null for any code without a constant, such as 0 or 7.
 */
package com.calvera.bean;

/**
 * LogisticsState物流跟踪状态枚举
 */
public enum LogisticsState {
    rece(1), DIFFICULT(2), SIGNED(3), REJECTSIGN(4), SENDED(5), REJECT(6);

    private int state;

    private LogisticsState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public static LogisticsState getState(int state) {
        for (LogisticsState stu : values()) {
            if (stu.getState() == state) {
                return stu;
            }
        }
        return null;
    }
}
