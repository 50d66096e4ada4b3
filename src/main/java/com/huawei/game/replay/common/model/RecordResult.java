/*
 * Result of a recording operation. It adds the output file path and a custom tag to the code and
 * message it inherits from CommonResult. Two static of factories create a result from an error
 * code or from a ReplayException. The overridden setters return RecordResult so calls can be
 * chained, and toString leaves out empty text fields.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;
import com.huawei.game.replay.common.utils.StringUtils;

/**
 * 录制结果
 */
public class RecordResult extends CommonResult {
    /**
     * 文件路径
     */
    public String filePath;

    /**
     * 自定义标记
     */
    public String tag;

    /**
     * 检查字符串是否为空, 如果不为空, 将信息添加到 StringBuilder
     * 并返回该 StringBuilder
     *
     * @param builder
     *            StringBuilder
     * @param label
     *            字段
     * @param string
     *            字符串
     * @return
     *         builder
     */
    private StringBuilder checkEmpty(StringBuilder builder, String label, String string) {
        // Appends "label:value" only when the value is not empty. Otherwise the builder is
        // returned unchanged.
        if (StringUtils.isNotEmpty(string)) {
            builder.append(label).append(":").append(string);
        }

        return builder;
    }

    /**
     * 设置"RecordResult"的状态码以及提示信息, 其余字段为空
     *
     * @param errorCode
     *            构建所需异常信息
     * @return
     *         recordResult
     */
    public static RecordResult of(ReplayErrorCode errorCode) {
        // A new instance is created, and both code and message come from the error code, so
        // filePath and tag stay null.
        RecordResult recordResult = new RecordResult();
        recordResult.setCode(errorCode.getCode());
        recordResult.setMsg(errorCode.getMsg());

        return recordResult;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTag() {
        return tag;
    }

    public RecordResult setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public RecordResult setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("RecordResult ").append("[");
        stringBuilder.append("code: ").append(getCode());
        // The separators are appended whether or not the next field prints. With code 0, no msg,
        // filePath "/a.mp4" and no tag, the result is "RecordResult [code: 0, ,filePath:/a.mp4,]".
        stringBuilder.append(", ");
        stringBuilder = checkEmpty(stringBuilder, "msg", getMsg());
        stringBuilder.append(",");
        stringBuilder = checkEmpty(stringBuilder, "filePath", filePath);
        stringBuilder.append(",");
        stringBuilder = checkEmpty(stringBuilder, "tag", tag);
        stringBuilder.append("]");

        return stringBuilder.toString();
    }

    @Override
    public RecordResult setCode(int code) {
        // Narrows the return type to RecordResult so the inherited setters can be chained with
        // setFilePath and setTag.
        super.setCode(code);
        return this;
    }

    @Override
    public RecordResult setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    /**
     * 设置"RecordResult"的状态码以及提示信息, 其余字段均为空
     *
     * @param exception
     *            构建所需异常信息
     * @return
     *         recordResult
     */
    public static RecordResult of(ReplayException exception) {
        RecordResult recordResult = new RecordResult();
        // The code comes from the exception's error code, but the message comes from the exception
        // itself, so it can differ from that error code's default message.
        recordResult.setCode(exception.getErrorCode().getCode());
        recordResult.setMsg(exception.getMsg());

        return recordResult;
    }
}
