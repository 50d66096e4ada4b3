/*
 * Maps a type string to a new replacement strategy for audio, sticker or word assets, and makes a
 * fresh instance on each call. Any other type returns null, so callers must check the result
 * before using it. A null type makes the String switch throw NullPointerException.
 */
package app.replace.factory;

import app.replace.strategy.AudioReplaceStrategy;
import app.replace.strategy.ReplaceStrategy;
import app.replace.strategy.StickerReplaceStrategy;
import app.replace.strategy.WordReplaceStrategy;

import com.huawei.game.replay.common.constants.Constants;

public class ReplaceStrategyFactory {

    /**
     * 创建策略.
     *
     * @param type 策略类型.
     * @return 返回创建成功的策略.
     */
    public static ReplaceStrategy createStrategy(String type) {
        ReplaceStrategy strategy = null;
        switch (type) {
            case Constants.AUDIO_NAME:
                strategy = new AudioReplaceStrategy();
                break;
            case Constants.STICKER_NAME:
                strategy = new StickerReplaceStrategy();
                break;
            case Constants.WORD_NAME:
                strategy = new WordReplaceStrategy();
                break;
            default:
                break;
        }
        return strategy;
    }
}
