/*
 * Runs one tick of the shared CountdownTimer and reposts itself on the timer's handler until
 * finished is set. Each tick increments elapsed, reports play time whenever elapsed is a multiple
 * of interval, and decrements remaining. It then hands the manager the first config item whose
 * triggerTime equals the new remaining. When remaining reaches zero it reports once more and
 * stops, and it dismisses dialogs when no network is active.
 */
package zenvario.dialog;

import sdk.core.antiaddiction.dialog.model.ConfigBean;
import sdk.core.platform.common.util.Logger;
import app.util.AppUtils;

public class TimerTask implements Runnable {

    public final CountdownTimer timer;

    public TimerTask(CountdownTimer timer) {
        this.timer = timer;
    }

    // Runs once per second until the timer is marked finished
    @Override
    public void run() {
        // A non-positive interval stops the timer at once, which also keeps the modulo below from
        // dividing by zero.
        if (this.timer.interval <= 0) {
            this.timer.handler.removeCallbacks(this.timer.task);
            this.timer.finished = true;
        } else {
            ++this.timer.elapsed;
            // With an interval of 60, reports fire at elapsed 60, 120, 180 and so on.
            if (this.timer.elapsed >= this.timer.interval && this.timer.elapsed % this.timer.interval == 0 && this.timer.callback != null) {
                Logger.debug("fcm", "currentSecond = " + this.timer.elapsed + ", interval= " + this.timer.interval);
                this.timer.callback.reportPlayTime(this.timer.elapsed);
            }

            if (this.timer.remaining > -1) {
                --this.timer.remaining;
            }

            for(int i = 0; i < this.timer.items.size(); ++i) {
                ConfigBean timerItem = this.timer.items.get(i);
                if (timerItem != null && timerItem.triggerTime == this.timer.remaining && this.timer.callback != null) {
                    Logger.debug("fcm", "倒计时 -->" + this.timer.remaining);
                    ((ZenvaRioManager) this.timer.callback).handleBean(timerItem);
                    // Only one item is handled per tick, even if several items share this
                    // triggerTime.
                    break;
                }
            }

            if (this.timer.remaining <= 0 && this.timer.callback != null) {
                Logger.debug("fcm", "remainingTime = " + this.timer.remaining);
                this.timer.callback.reportPlayTime(this.timer.elapsed);
                this.timer.handler.removeCallbacks(this.timer.task);
                this.timer.finished = true;
            }

            if (!AppUtils.hasActiveNetwork(AppUtils.appContext)) {
                ((ZenvaRioManager) this.timer.callback).dismissDialogs();
                this.timer.finished = true;
            }

            // The loop ends once any branch above has set finished; otherwise the same task
            // instance is queued again one second later.
            if (!this.timer.finished) {
                this.timer.handler.postDelayed(this, 1000L);
            }
        }
    }
}
