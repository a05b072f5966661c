/*
 * Timer job that syncs the token and ad list on the timer's thread each time it fires.
 */
package adplay.ir.api;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	@Override
	public void run() {
		AdTasks.syncToken(AdPlayManager.application);
	}
}
