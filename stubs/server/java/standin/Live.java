// Stand-in for the backend's Live API (part of StandInServer).
package standin;

public class Live {
	static void install(StandInServer s) throws Exception {
	}
}
