/*
 * Callbacks keyed by list position; change and delete also pass a status or delete flag, the
 * current uid and an anonymity flag.
 */
package com.calvera.interfaces;

/**
 * 赋值刷新View
 */
public interface RefreshViewInterface {

    public void refresh(int position);

    public void change(int position, int status, boolean change,
                       String currentUid, boolean isAnonymity);

    public void delete(int position, boolean delete, String currentUid,
                       boolean isAnonymity);
}
