/*
 * Background loop that keeps running while RiskApi reports a connection, pausing 500 ms between
 * passes. Each pass refreshes the current-date label when the formatted date changes. It forwards
 * remote observable updates into ExecutionApi, sends changed execution statuses to the jobs panel,
 * and appends new messages to the messages panel.
 */
package com.fennerix.risk.riskpak.ui;

import com.fennerix.risk.api.ExecutionApi;
import com.fennerix.risk.api.RemoteObservableApi;
import com.fennerix.risk.api.RiskApi;

/**
 * Runnable that, while connected, polls for remote observer updates regarding
 * the current date, execution status and messages.
 */
public class RiskPakRemoteObserver implements Runnable {

	private String curDate = "";

	@Override
	public void run() {

		while (RiskApi.getInstance().isConnected()) {

			try {

				// Any exception from the date lookup or the label update is swallowed, so the
				// polling continues.
				if (!this.curDate.equals(RiskApi.getInstance().getCurrentDateFormatted())) {

					this.curDate = RiskApi.getInstance().getCurrentDateFormatted();
					RiskPak.updateCurrentDateLabel("Current Date: " + this.curDate);
					RiskPak.repaintGUI();
				}

			} catch (Exception ignored) {
				// ignored
			}

			if (RemoteObservableApi.getInstance().hasObservableUpdated()) {
				ExecutionApi.getInstance().update(RemoteObservableApi.getInstance().getObservableUpdates());
			}

			if (ExecutionApi.getInstance().hasUpdatedExecutionStatus()) {

				if (RiskPak.getTaskPanel() == null) {
					// The continue skips the message step and the sleep below, so while the task
					// panel is null the next pass starts at once.
					continue;
				}

				RiskPak.getTaskPanel().getJobsPanel().update(ExecutionApi.getInstance().getExecutionStatus().toArray());
			}

			if (RemoteObservableApi.getInstance().hasObservableUpdatedMessages() && RiskPak.getTaskPanel() != null) {
				RiskPak.getTaskPanel().getMessagesPanel().append(RemoteObservableApi.getInstance().getObservableUpdatesMessages());
			}

			try {
				// An interrupt is only printed, and the loop carries on; it ends only when the
				// connection check fails.
				Thread.sleep(500); // NOSONAR
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
