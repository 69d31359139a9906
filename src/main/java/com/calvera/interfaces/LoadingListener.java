/*
 * Two callbacks that let a page show or hide its loading progress.
 */
package com.calvera.interfaces;

/**
 * 页面加载进度显示的接口
 */
public interface LoadingListener {

    public void showProgress();

    public void hideProgress();
}
