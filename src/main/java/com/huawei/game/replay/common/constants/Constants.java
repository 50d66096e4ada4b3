/*
 * Holds shared constants for the replay SDK: method name strings, a gateway path, GRS lookup keys,
 * platform tags, resource kind names and file suffixes, plus nested groups for log settings, event
 * report types and parameter error texts. Every field of an interface is implicitly public, static
 * and final, and the String and int values are compile-time constants.
 */
package com.huawei.game.replay.common.constants;

public interface Constants {
    /**
     * service name
     */
    String SERVICE_NAME = "gameCenter.gameReplayService";

    String LOGIN_METHOD = "client.replay.player.login";

    String CREDENTIAL_LOGIN_METHOD = "client.replay.player.loginByCredential";

    String TEMPLATES_QUERY_METHOD = "client.replay.templates.query";

    String APPLY_FILE_UPLOAD_METHOD = "client.replay.file.upload.apply";

    String CONFIRM_FILE_UPLOAD_METHOD = "client.replay.file.upload.confirm";

    String APPLY_SHARE_PAGE_URL = "client.replay.file.share";

    String CLINT_EVENT = "client.replay.event.report";

    String PGS_GATE_URI = "/gamex-edge-service/v1/gameXClientApi";

    /**
     * GrsManager.getPgsUrl passes this key with BuildConfig.GRS_SERVICE_NAME to synGetGrsUrl; a
     * non-empty result replaces the default gateway, and a null or empty one keeps it.
     */
    String PGS_KEY = "PGRS";

    String LANDING_PAGE_KEY = "LandingPage";

    String PLATFORM = "ANDROID";

    String SDK_TYPE = "android";

    int MAX_REPLACEWORD_LENGTH = 30;

    String WORD_NAME = "word";

    String VIDEO_NAME = "video";

    String STICKER_NAME = "sticker";

    String AUDIO_NAME = "audio";

    String FILE_SUFFIX_MP4 = ".mp4";

    /**
     * Each suffix keeps its leading dot and is lower case.
     */
    String[] FILE_SUFFIX_AUDIO = {".mp3"};

    String[] FILE_SUFFIX_IMAGE = {".png", ".jpg", ".gif"};

    /**
     * DEFAULT_LOG_FILE_SIZE is 10 * 1024 * 1024 = 10,485,760 bytes, well inside int range.
     */
    interface LogConfig{
        /**
         * Default SDK log Level
         */
        int DEFAULT_LOG_LEVEL = 4 ;

        /**
         * Log Directory file path
         */
        String LOG_DIRECTORY = "/Log";

        /**
         * Default SDK log count
         */
        int DEFAULT_LOG_COUNT = 10;

        /**
         * Default SDK log file size, 10m
         */
        int DEFAULT_LOG_FILE_SIZE = 10 * 1024 * 1024;

        /**
         * Default log filed prefix
         */
        String LOG_FILE_PREFIX = "replay-sdk";
    }

    /**
     * API_CALL = 0 is the only type defined here.
     */
    interface EventReportType {
        /**
         * API Call Event
         */
        int API_CALL = 0;

    }

    /**
     * FILE_NAME_TYPE_ERR names the same .mp4 suffix as FILE_SUFFIX_MP4, so changing one means
     * changing the other.
     */
    interface ParamInvalidInfo {
        /**
         * Param is empty
         */
        String VIDEOS_PARAMS_IS_EMPTY = "Videos list param is empty.";

        String TEMPLATEID_IS_EMPTY = "TemplateId is empty.";

        String DURATION_TOO_SHORT = "Clip duration is too short.";

        String DURATION_TOO_LONG = "Clip duration is too long.";

        String EXCEED_DEFAULT_MAX_DURATION = "Duration is too long.";

        String FILE_NAME_IS_EMPTY = "FileName is empty.";

        String FILE_NAME_TYPE_ERR = "FileName should be end with .mp4.";

        String FILE_SIZE_ERR = "File size exceed limit.";

        String FILE_PATH_CHECK_FAILED = "File path error.";

        String REPLACE_WORDS_TOO_LONG = "Replace words too long.";

        String REPLACE_FILE_FORMAT_IS_INCORRECT = "The replaceable file type incorrect.";

        String VIDEO_FILE_NOT_EXIST = "Video file not exist.";

        String REPLACE_FILE_NOT_EXIST_OR_NO_PERMISSION = "The replaceable file not exist or permission denied.";

        String REPLACE_FILE_NOT_EXIST = "The replaceable file does not exist.";
    }

}
