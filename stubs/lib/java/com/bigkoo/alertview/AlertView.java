// Stand-in for com.bigkoo.alertview's AlertView: the app only declares a field of this type.
package com.bigkoo.alertview;

public class AlertView {
}
