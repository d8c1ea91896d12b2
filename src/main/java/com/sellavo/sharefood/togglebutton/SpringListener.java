/*
 * Callbacks for a spring's activation, each update, coming to rest and end-state changes.
 */
package com.sellavo.sharefood.togglebutton;
import com.facebook.rebound.Spring;

public interface SpringListener {
  public void onSpringActivate(Spring spring);
  public void onSpringUpdate(Spring spring);
  public void onSpringAtRest(Spring spring);
  public void onSpringEndStateChange(Spring spring);
}
