package com.huawei.game.replay.common.model;

/**
 * Shared constants of the replay SDK.
 */
public interface ReplayConstants {
    /**
     * Record resolutions, by their short side; the long side is 16:9.
     */
    enum Resolution {
        R_480(480),

        R_720(720),

        R_1080(1080);

        public final int value;

        Resolution(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Example: R_720 gives 1280 wide when landscape and 720 wide when portrait.
         */
        public int getWidth(boolean landscape) {
            return landscape ? getLongSide() : value;
        }

        public int getHeight(boolean landscape) {
            return landscape ? value : getLongSide();
        }

        private int getLongSide() {
            // Integer math truncates: R_1080 gives 1920, but R_480 gives 853 rather than 853.33.
            return value * 16 / 9;
        }
    }
}
