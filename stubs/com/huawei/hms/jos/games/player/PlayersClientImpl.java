// Stand-in for HMS game services (a plain stand-in) (not served by any registry): the player is the signed-in account.
package com.huawei.hms.jos.games.player;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public class PlayersClientImpl implements PlayersClient {
    /**
     * No account is signed in.
     */
    public static final int NOT_SIGNED_IN = 7018;

    @Override
    public Task<Player> getGamePlayer() {
        return getCurrentPlayer();
    }

    public Task<Player> getCurrentPlayer() {
        AuthAccount account = AccountAuthManager.getSignedIn();
        if (account == null) {
            return Tasks.fromException(new ApiException(NOT_SIGNED_IN, "not signed in"));
        }
        // Built from the stored account with no server call, unlike HMS, which fetches the player
        // from its game server.
        return Tasks.fromResult(new Player(account.getDisplayName(), account.getUnionId(), account.getOpenId()));
    }
}
