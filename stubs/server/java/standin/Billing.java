// Stand-in for the backend's Billing API (part of StandInServer).
package standin;

public class Billing {
	static void install(StandInServer s) throws Exception {
	}
}
