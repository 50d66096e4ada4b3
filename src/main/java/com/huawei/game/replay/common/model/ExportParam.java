/*
 * Holds the inputs for exporting a video from a template and checks them before use. Callers fill
 * the fields, directly or through the chainable setters, then call checkParam with the output
 * directory. checkParam runs one private check per field and throws ReplayException with
 * PARAM_INVALID, or FILE_NOT_EXIST for a missing video, at the first failure. The three
 * replacement lists are optional and may be null or empty, but the template ID, file name and
 * video list are required.
 */
package com.huawei.game.replay.common.model;

import com.huawei.game.replay.common.constants.Constants;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;
import com.huawei.game.replay.common.utils.CollectionUtils;
import com.huawei.game.replay.common.utils.FileUtils;
import com.huawei.game.replay.common.utils.StringUtils;

import java.util.List;

/**
 * 导出参数
 */
public class ExportParam {
    /**
     * 导出文件名, 必填, 须以 .mp4 结尾
     */
    public String fileName;

    /**
     * 导出模板 ID, 必填
     */
    public String templateId;

    /**
     * 导入文件路径列表, 必填
     */
    public List<String> importFilePaths;

    /**
     * 新文字列表, 可选
     */
    public List<String> replaceWords;

    /**
     * 新音频文件列表, 可选
     */
    public List<String> replaceAudioPaths;

    /**
     * 新贴图路径列表, 可选
     */
    public List<String> replaceStickerPaths;

    /**
     * 检查导出文件名
     *
     * @param filePath
     *            输出路径
     * @param fileName
     *            导出文件名
     */
    private void checkFileName(String filePath, String fileName) {
        // Rejects a missing name before the suffix check runs.
        if (StringUtils.isEmpty(fileName)) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_NAME_IS_EMPTY);
        }

        // String.endsWith is case-sensitive, so the name must end in the suffix exactly as the
        // constant spells it.
        if (!fileName.endsWith(Constants.FILE_SUFFIX_MP4)) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_NAME_TYPE_ERR);
        }

        // The name is appended to filePath with no separator added, so "/out/" plus "a.mp4" is
        // checked as "/out/a.mp4". filePath is also passed as the second argument to
        // filePathIsValid.
        if (!FileUtils.filePathIsValid(filePath + fileName, filePath)) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_PATH_CHECK_FAILED);
        }
    }

    /**
     * 检查替换文件, 空路径跳过
     *
     * @param paths
     *            替换文件路径
     * @param suffixes
     *            允许的文件后缀
     */
    private void checkReplaceFiles(List<String> paths, String[] suffixes) {
        // A null or empty list means nothing is replaced, so the check passes.
        if (CollectionUtils.isEmpty(paths)) {
            return;
        }

        for (String path : paths) {
            // An empty entry is skipped rather than rejected.
            if (StringUtils.isEmpty(path)) {
                continue;
            }

            // Each remaining entry must pass three checks in order: a valid path, an allowed
            // suffix and readability. The first one that fails decides the error message.
            if (!FileUtils.filePathIsValidNew(path)) {
                throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_PATH_CHECK_FAILED);
            }

            // The suffix is matched against the given list, ignoring case, so audio and sticker
            // lists can each have their own formats.
            if (!StringUtils.checkSuffixIgnoreCase(path, suffixes)) {
                throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.REPLACE_FILE_FORMAT_IS_INCORRECT);
            }

            if (!FileUtils.canRead(path)) {
                throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.REPLACE_FILE_NOT_EXIST_OR_NO_PERMISSION);
            }
        }
    }

    /**
     * 检查 templateId
     *
     * @param templateId
     *            模板ID
     */
    private void checkTemplateId(String templateId) {
        // The only rule for the template ID is that it is not empty.
        if (StringUtils.isEmpty(templateId)) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.TEMPLATEID_IS_EMPTY);
        }
    }

    /**
     * 检查视频文件
     *
     * @param paths
     *            视频文件地址
     */
    private void checkVideos(List<String> paths) {
        // At least one import video is required, unlike the optional replacement lists.
        if (CollectionUtils.isEmpty(paths)) {
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.VIDEOS_PARAMS_IS_EMPTY);
        }

        // Entries are not skipped when empty, so every path in the list must pass both checks.
        for (String path : paths) {
            if (!FileUtils.filePathIsValidNew(path)) {
                throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.FILE_PATH_CHECK_FAILED);
            }

            // Uses FILE_NOT_EXIST rather than PARAM_INVALID, so callers can tell a missing video
            // apart from a malformed path.
            if (!FileUtils.isPathExist(path)) {
                throw new ReplayException(ReplayErrorCode.FILE_NOT_EXIST, Constants.ParamInvalidInfo.VIDEO_FILE_NOT_EXIST);
            }
        }
    }

    /**
     * 检查导出参数
     *
     * @param filePath
     *         输出路径
     */
    public void checkParam(String filePath) {
        // 检查 templateId
        checkTemplateId(getTemplateId());

        // 检查导出文件名
        checkFileName(filePath, getFileName());

        // 检查视频文件
        checkVideos(getImportFilePaths());

        // 检查替换文字
        checkWords(getReplaceWords());

        // 检查音频文件
        checkReplaceFiles(getReplaceAudioPaths(), Constants.FILE_SUFFIX_AUDIO);

        // 检查图片文件
        checkReplaceFiles(getReplaceStickerPaths(), Constants.FILE_SUFFIX_IMAGE);
    }

    /**
     * 检查新文字，只支持 30 个字符以内的字符串.
     *
     * @param replaceWords
     *            替换字符串
     */
    public void checkWords(List<String> replaceWords) {
        // No list, or an empty list, means no text is replaced.
        if (CollectionUtils.isEmpty(replaceWords)) {
            return;
        }

        for (String words : replaceWords) {
            // Only non-empty entries longer than the limit fail, and a string exactly at the limit
            // passes. length() counts UTF-16 units, so a character outside the BMP counts as two.
            if (StringUtils.isNotEmpty(words) && words.length() > Constants.MAX_REPLACEWORD_LENGTH) {
                throw new ReplayException(ReplayErrorCode.PARAM_INVALID, Constants.ParamInvalidInfo.REPLACE_WORDS_TOO_LONG);
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public List<String> getImportFilePaths() {
        return importFilePaths;
    }

    public List<String> getReplaceAudioPaths() {
        return replaceAudioPaths;
    }

    public List<String> getReplaceStickerPaths() {
        return replaceStickerPaths;
    }

    public List<String> getReplaceWords() {
        return replaceWords;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Each setter returns this, so a whole parameter set can be built in one chained expression
     * before checkParam is called.
     */
    public ExportParam setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ExportParam setImportFilePaths(List<String> importFilePaths) {
        this.importFilePaths = importFilePaths;
        return this;
    }

    public ExportParam setReplaceAudioPaths(List<String> replaceAudioPaths) {
        this.replaceAudioPaths = replaceAudioPaths;
        return this;
    }

    public ExportParam setReplaceStickerPaths(List<String> replaceStickerPaths) {
        this.replaceStickerPaths = replaceStickerPaths;
        return this;
    }

    public ExportParam setReplaceWords(List<String> replaceWords) {
        this.replaceWords = replaceWords;
        return this;
    }

    public ExportParam setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }
}
