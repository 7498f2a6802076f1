// Stand-in for the AliVc video player SDK (com.alivc.player, not served by any registry): an access key handed out by AccessKeyCallback.
package com.alivc.player;

public class AccessKey {
}
