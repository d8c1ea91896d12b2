/*
 * Hooks called on a spring system before and after each integration step.
 */
package com.sellavo.sharefood.togglebutton;
import com.facebook.rebound.BaseSpringSystem;

public interface SpringSystemListener {
    public void onBeforeIntegrate(BaseSpringSystem springSystem);
    public void onAfterIntegrate(BaseSpringSystem springSystem);
}
