/*
 * Declares the template module's entry points for implementations to fill in. Only init returns a
 * result. The query, share and export calls return nothing, so their results can only reach the
 * caller by other means, such as the callback given to setCallback.
 */
package com.huawei.game.replay.internal.api;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.ShareParam;

/**
 * The template module: template list, template video export and share links.
 */
public abstract class TemplateManagerApi {
    public abstract boolean init(InitParam param);

    public abstract void setCallback(ReplayCallback callback);

    public abstract void queryTemplates();

    public abstract void applyShare(ShareParam shareParam);

    public abstract void exportVideo(ExportParam exportParam);
}
