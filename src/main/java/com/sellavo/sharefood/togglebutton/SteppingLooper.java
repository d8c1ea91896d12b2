package com.sellavo.sharefood.togglebutton;
import com.facebook.rebound.SpringLooper;

public class SteppingLooper extends SpringLooper {

    private long mLastTime;
    private boolean mStarted;

    /**
     * Start the SpringSystem. This resets the time track to 0.
     */
    @Override
    public void start() {
        mStarted = true;
        mLastTime = 0;
    }

    /**
     * Advance the SpringSystem by a step.
     * @param timestep the amount of time since the last advance
     * @return a bool for whether or not the SpringSystem is idle
     */
    public boolean step(long timestep) {
        boolean isIdle = false;
        if (mSpringSystem == null || !mStarted) {
            return isIdle; // can't loop yet.
        }
        long currentTime = mLastTime + timestep;
        mSpringSystem.loop(currentTime);
        mLastTime = currentTime;

        return mSpringSystem.getIsIdle();
    }

  /**
   * Stop the SpringSystem.
   */
    @Override
    public void stop() {
        mStarted = false;
    }
}
