// Stand-in for the AliVc video player SDK (com.alivc.player, not served by any registry): process-wide player setup.
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {
	private static String businessId;

	/** Records the business id; nothing is contacted. */
	public static void init(Context context, String businessId, AccessKeyCallback callback) {
		AliVcMediaPlayer.businessId = businessId;
	}
}
