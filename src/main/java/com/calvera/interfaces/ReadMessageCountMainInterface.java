/*
 * Declares one argument-free callback, chageView, with the same shape as
 * ReadMessageCountInterface.
 */
package com.calvera.interfaces;

/**
 * 获取未读消息数回调
 */
public interface ReadMessageCountMainInterface {

    public void chageView();
}
