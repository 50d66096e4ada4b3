/*
 * Checks the sticker, word and audio replace strategies from ReplaceStrategyFactory on lanes built
 * by hand. It pins down which assets are taken, the order in which the new paths or texts are
 * handed out, what the returned count means, and when the callback gets a warning. The assets are
 * added out of time order so that the tests can tell sorting apart from insertion order.
 */
package app.replace.strategy;

import static org.junit.Assert.assertEquals;

import app.replace.factory.ReplaceStrategyFactory;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReplaceStrategyTest {
    /**
     * Gives the asset its start time, its lane index, its position in the lane (the lane's size
     * before adding) and its path. It then adds the asset and returns it typed, so later asserts
     * read that same object.
     */
    private static <T extends HVEAsset> T put(List<HVEAsset> lane, T asset, long start, int laneIndex, String path) {
        asset.place(start, laneIndex, lane.size(), path);
        lane.add(asset);
        return asset;
    }

    @Test
    public void stickersPairByStartTimeThenLaneAndOnlyImagesAreReplaced() {
        HVEStickerLane lane0 = new HVEStickerLane();
        HVEStickerLane lane1 = new HVEStickerLane();
        // Late is added first to lane0 yet must get the third path, which shows that the strategy
        // sorts by start time, not by the order of the lane.
        HVEAsset late = put(lane0.getAssets(), new HVEStickerAsset(), 500, 0, "asset/image/late.png");
        HVEAsset early0 = put(lane0.getAssets(), new HVEStickerAsset(), 0, 0, "asset/image/a.png");
        // Both lane1 assets start at 0, like early0, and early0 comes first on its lower lane
        // index. The .webp under anim is not an image to replace, so early1 takes the second path.
        HVEAsset animation = put(lane1.getAssets(), new HVEStickerAsset(), 0, 1, "asset/anim/fire.webp");
        HVEAsset early1 = put(lane1.getAssets(), new HVEStickerAsset(), 0, 1, "asset/image/b.png");

        // The order is early0 (0, lane 0), then early1 (0, lane 1), then late (500), giving one,
        // two and three. The animation is passed over without using up a path, and four.png is
        // left over, so the count of 3 is the number of assets replaced, not of paths given.
        int count = ReplaceStrategyFactory.createStrategy("sticker").replace(Arrays.asList(lane0, lane1),
                Arrays.asList("one.png", "two.png", "three.png", "four.png"), null);

        assertEquals(3, count);
        assertEquals("one.png", early0.getPath());
        assertEquals("two.png", early1.getPath());
        assertEquals("three.png", late.getPath());
        assertEquals("asset/anim/fire.webp", animation.getPath());
    }

    @Test
    public void wordsAcceptEmptyTextButNotNull() {
        HVEStickerLane lane = new HVEStickerLane();
        // Word assets carry text rather than a path, so null is placed as the path and the text is
        // set below.
        HVEWordAsset first = put(lane.getAssets(), new HVEWordAsset(), 0, 0, null);
        HVEWordAsset second = put(lane.getAssets(), new HVEWordAsset(), 100, 0, null);
        first.setText("old");
        second.setText("old");

        // The empty string replaces first's text; the null entry is skipped, so second keeps "old"
        // and the count stays at 1.
        int count = ReplaceStrategyFactory.createStrategy("word").replace(Arrays.asList(lane),
                Arrays.asList("", null), null);

        assertEquals(1, count);
        assertEquals("", first.getText());
        assertEquals("old", second.getText());
    }

    @Test
    public void audioIsReplacedOnTheLaneOfItsLaneIndex() {
        HVEAudioLane lane0 = new HVEAudioLane();
        HVEAudioLane lane1 = new HVEAudioLane();
        HVEAsset bgm = put(lane0.getAssets(), new HVEAudioAsset(), 100, 0, "asset/audio/bgm.mp3");
        // A sticker sitting on an audio lane is ignored by the audio strategy and uses up no path.
        put(lane1.getAssets(), new HVEStickerAsset(), 0, 1, "asset/image/x.png");
        HVEAsset voice = put(lane1.getAssets(), new HVEAudioAsset(), 0, 1, "asset/audio/voice.mp3");

        // Voice starts at 0 and bgm at 100, so voice gets a.mp3 first, even though bgm sits on the
        // earlier lane.
        int count = ReplaceStrategyFactory.createStrategy("audio").replace(Arrays.asList(lane0, lane1),
                Arrays.asList("a.mp3", "b.mp3"), null);

        assertEquals(2, count);
        assertEquals("a.mp3", voice.getPath());
        assertEquals("b.mp3", bgm.getPath());
    }

    @Test
    public void noReplaceableAssetWarnsOnlyWhenSomethingIsToReplace() {
        List<RecordResult> warnings = new ArrayList<>();
        // Only onWarning is overridden; the warnings it records are checked below.
        ReplayCallback callback = new ReplayCallback() {
            @Override
            public void onWarning(RecordResult recordResult) {
                warnings.add(recordResult);
            }
        };
        List<HVEStickerLane> lanes = Arrays.asList(new HVEStickerLane());
        ReplaceStrategy strategy = ReplaceStrategyFactory.createStrategy("sticker");

        // With nothing to place, the result is 0 and there is no warning. With one path and no
        // sticker asset, the result is 0 and one warning carries NO_REPLACEABLE_RESOURCE's code.
        assertEquals(0, strategy.replace(lanes, new ArrayList<>(), callback));
        assertEquals(0, warnings.size());
        assertEquals(0, strategy.replace(lanes, Arrays.asList("a.png"), callback));
        assertEquals(ReplayErrorCode.NO_REPLACEABLE_RESOURCE.getCode(), warnings.get(0).getCode());
    }
}
