/*
 * Result of a template query: the inherited code and message plus a list of TemplateDetail. It has
 * an instance of method that changes this object and a static of method that builds a new result
 * from a ReplayException.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;

import java.util.List;

/**
 * 模板结果
 */
public class TemplateResult extends CommonResult {
    /**
     * 模板详情列表
     */
    public List<TemplateDetail> templates;

    public List<TemplateDetail> getTemplates() {
        return templates;
    }

    /**
     * Changes and returns this instance, so any templates already set are kept.
     */
    public TemplateResult of(ReplayErrorCode errorCode) {
        setCode(errorCode.getCode());
        setMsg(errorCode.getMsg());

        return this;
    }

    public TemplateResult setTemplates(List<TemplateDetail> templates) {
        this.templates = templates;
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("TemplateResult [")
                .append("code: ").append(getCode())
                .append(", msg: ").append(getMsg())
                .append(", templates: ").append(templates)
                .append("]")
                .toString();
    }

    /**
     * 设置"TemplateResult"的状态码以及提示信息, 其余字段为空
     *
     * @param exception
     *            构建所需异常信息
     * @return
     *         templateResult
     */
    public static TemplateResult of(ReplayException exception) {
        // A new instance is created, so templates stays null. The message comes from the exception
        // rather than its error code.
        TemplateResult templateResult = new TemplateResult();
        templateResult.setCode(exception.getErrorCode().getCode());
        templateResult.setMsg(exception.getMsg());

        return templateResult;
    }
}
