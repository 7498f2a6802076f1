// Stand-in for the backend's Reading API (part of StandInServer).
package standin;

public class Reading {
	static void install(StandInServer s) throws Exception {
	}
}
