package app.replace.factory;

import app.replace.strategy.AudioReplaceStrategy;
import app.replace.strategy.ReplaceStrategy;
import app.replace.strategy.StickerReplaceStrategy;
import app.replace.strategy.WordReplaceStrategy;

/**
 * A null type throws NullPointerException from the string switch. Any unlisted type falls through,
 * and null is returned, so callers must check the result.
 */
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
            case "audio":
                strategy = new AudioReplaceStrategy();
                break;
            case "sticker":
                strategy = new StickerReplaceStrategy();
                break;
            case "word":
                strategy = new WordReplaceStrategy();
                break;
            default:
                break;
        }
        return strategy;
    }
}
