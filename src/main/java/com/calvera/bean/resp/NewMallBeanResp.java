/*
 * Groups the mall page data: banners, a jump notice, the newcomer guide and the navigation
 * entries.
 */
package com.calvera.bean.resp;

import com.calvera.bean.Banner;
import com.calvera.bean.Navigation;

import java.util.List;

public class NewMallBeanResp {

    public List<Banner> banner;

    public JumpBeanResp jump_notice;

    //guide banner口引导，新人
    public NewGuideBeanResp guide;

    public List<Navigation> navigation;

}
