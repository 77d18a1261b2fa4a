package com.mivaro.mobile.ebuyshow.show.data;

import com.mivaro.mobile.ebuyshow.pub.data.TemplateItem;

import java.io.Serializable;

/**
 * 
 *  秀表单
 *
 */
public class ShowSheet extends TemplateItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id; // 表单ID
    /**
     * Codes are kept as strings, not ints.
     */
    public String type; // 表单类型, 1文本/2下拉选择/3日期/4地区/5多选项/6单选项/7限制数字输入/10图片上传
    public String typeContent; // 文本内容(标题或选项, 以@分割)
    /**
     * Stays 0 when unset, which is neither 1 nor 2.
     */
    public int joinType; // 必填信息, 1必填/2非必填
    public String startTime; // 开始时间
    public String score; // 奖励积分
}
