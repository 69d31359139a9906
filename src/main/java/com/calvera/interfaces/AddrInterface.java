/*
 * Callbacks for address actions, each given the Address being deleted or made the default.
 */
package com.calvera.interfaces;

import com.calvera.bean.Address;

/**
 * 地址操作回调接口
 */
public interface AddrInterface {

    public void delAddr(Address address);

    public void defaultAddr(Address address);
}
