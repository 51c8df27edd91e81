// Stand-in for the games service's leaderboards. Each board keeps its best submitted score in
// memory, standing for the game's server.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final class Leaderboards {
        public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";
        public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
        public static final String EXTRA_BEST_SCORE = "bestScore";

        private static final Map<String, Long> sBestScores = new HashMap<String, Long>();

        /**
         * Ignores apiClient; the real call needs a connected client.
         */
        public static synchronized void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            Long best = sBestScores.get(leaderboardId);
            // Keeps one all-time best; real boards also track daily and weekly bests.
            if (best == null || score > best) {
                sBestScores.put(leaderboardId, score);
            }
        }

        /** Names the board and carries its best score, as the leaderboard screen would show it. */
        public static synchronized Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            Intent intent = new Intent(ACTION_SHOW);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            if (sBestScores.containsKey(leaderboardId)) {
                intent.putExtra(EXTRA_BEST_SCORE, sBestScores.get(leaderboardId).longValue());
            }
            return intent;
        }
    }
}
