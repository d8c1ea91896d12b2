package com.sellavo.sharefood.togglebutton;

public interface SpringSystemListener {
    public void onBeforeIntegrate(BaseSpringSystem springSystem);
    public void onAfterIntegrate(BaseSpringSystem springSystem);
}
