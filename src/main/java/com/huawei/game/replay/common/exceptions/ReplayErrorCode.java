package com.huawei.game.replay.common.exceptions;

import com.huawei.game.replay.common.model.RtnCode;

import java.util.Arrays;

/**
 * SDK Internal Exception Codes
 * 
 */
public enum ReplayErrorCode {
    /**
     * success
     */
    SUCCESS(0, "success"),

    /**
     * unknown
     */
    INNER_ERR(-1, "Unknown"),

    /**
     * Net Error
     */
    NET_ERROR(-2, "Network error"),

    /**
     * Param Error
     */
    PARAM_INVALID(1001, "Param invalid."),

    /**
     *  App Auth Failed
     */
    AUTH_FAILED(100103, "App auth failed."),

    /**
     * App Token invalid or expired
     */
    TOKEN_INVALID(100105, "App token invalid or expired."),

    /**
     * Server Apply File Upload Failed
     */
    SERVER_APPLY_UPLOAD_FAILED(500201, "Apply file upload failed."),

    /**
     * Server Confirm File Upload Failed
     */
    SERVER_CONFIRM_UPLOAD_FAILED(500202, "Confirm file upload failed"),

    /**
     * Not Init Login
     */
    NOT_INIT(400001, "Not login."),

    /**
     * Not allow current operation
     */
    NOT_ALLOW(400002, "No permission."),

    /**
     * No audio record permission
     */
    NOT_RECORD_AUDIO(400003, "No audio record permission."),

    /**
     * Video is recording
     */
    IN_RECORDING(401001, "In recording"),

    /**
     * Video is not recording
     */
    NOT_RECORDING(401002, "Not in recording now."),

    /**
     * Exceeded The Max Video Duration
     */
    REACH_MAX_DURATION(401003, "Reach max record duration."),

    /**
     * Not supported in manual record mode
     */
    NOT_AUTO_RECORD(401004, "Not support in manual mode."),

    /**
     * Clip video too late
     */
    @Deprecated
    CLIP_TOO_MUCH(401005, "Clip video late."),

    /**
     * Cut Video Failed
     */
    CLIP_VIDEO_FAILED(401006, "Clip video failed."),

    /**
     * Record Thread Error
     */
    SCREEN_THREAD_ERR(401007, "Screen thread error."),

    /**
     * Get Templates Failed
     */
    GET_TEMPLATE_FAIL(402001, "Get template project fail."),

    /**
     * File Not Exist
     */
    FILE_NOT_EXIST(402002, "File not exist."),

    /**
     * This Templates not allow Edit
     */
    TEMPLATE_UNSUPPORTED_EDIT(402003, "Template unsupported edit."),

    /**
     * Prepare Template Project Failed
     */
    PREPARE_TEMPLATE_FAIL(402004, "Prepare template project fail."),

    /**
     * Apply Export Video Failed
     */
    EXPORT_VIDEO_FAIL(402005, "Export video fail."),

    /**
     * Export video too frequent
     */
    EXPORT_VIDEO_TOO_FREQUENT(402006, "Export video too frequent."),

    /**
     * Template is not valid
     */
    TEMPLATE_NOT_VALID(402007, "Template is not valid."),

    /**
     * No replaceable resources in the template
     */
    NO_REPLACEABLE_RESOURCE(402009, "No replaceable resources in the template."),

    /**
     * Get templates failed
     */
    QUERY_TEMPLATES_FAILED(402008, "Query templates failed."),

    /**
     * Apply Upload Failed
     */
    APPLY_UPLOAD_FILE_FAILED(403001, "Apply upload failed."),

    /**
     * Execute Upload Failed
     */
    UPLOAD_FILE_FAILED(403002, "Execute upload failed."),

    /**
     * Confirm Upload Failed
     */
    CONFIRM_UPLOAD_FILE_FAILED(403003, "Confirm upload failed."),

    /**
     * Apply share Failed
     */
    APPLY_SHARE_FAILED(403004, "Apply share failed."),
    /**
     * The lone semicolon ends the constant list. The trailing comma above lets new entries be
     * added without touching the previous line.
     */
    ;

    /**
     * getConvertedErrorCode matches on this value and RtnCode carries it. Declaration order does
     * not matter, as 402009 comes before 402008, but codes must stay unique.
     */
    public final int code;

    public final String msg;

    ReplayErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * get error code from innerCode
     *
     * @param errorCode server inner err code
     * @return convert replayErrorCode
     */
    public static ReplayErrorCode getConvertedErrorCode(int errorCode) {
        // Linear scan where the first match wins, so a duplicate code would make the later
        // constant unreachable. Any unlisted code, including unknown server codes, becomes
        // INNER_ERR (-1), and 0 maps to SUCCESS.
        return Arrays.stream(ReplayErrorCode.values()).filter(code -> errorCode == code.getCode())
            .findFirst()
            .orElse(ReplayErrorCode.INNER_ERR);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Always carries the fixed enum text, never a custom message given to ReplayException.
     */
    public RtnCode toRtnCode() {
        return new RtnCode(code, msg);
    }
}
