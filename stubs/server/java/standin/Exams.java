// Stand-in for the backend's Exams API (part of StandInServer).
package standin;

public class Exams {
	static void install(StandInServer s) throws Exception {
	}
}
