/*
 * Four string fields describing one points task: content, reward, task id and times.
 */
package com.calvera.bean.resp;

public class IntegralTaskBeanResp {
    public String content;
    public String reward;
    public String task_id;
    public String times;
}
