// Stand-in for the backend's Tis API (part of StandInServer).
package standin;

public class Tis {
	static void install(StandInServer s) throws Exception {
	}
}
