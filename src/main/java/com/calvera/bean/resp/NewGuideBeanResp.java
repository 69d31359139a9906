/*
 * Holds one list of guide entries under the field name first.
 */
package com.calvera.bean.resp;

import java.util.List;

public class NewGuideBeanResp {

    public List<GuideBeanResp> first;

}
