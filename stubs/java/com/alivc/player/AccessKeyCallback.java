// Stand-in for the AliVc video player SDK (com.alivc.player, not served by any registry): supplies the access key.
package com.alivc.player;

public interface AccessKeyCallback {
	AccessKey getAccessToken();
}
