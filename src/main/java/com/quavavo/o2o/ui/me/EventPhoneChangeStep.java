/*
 * Carries a step number, and optionally a mobile number, for one stage of a phone change.
 */
package com.quavavo.o2o.ui.me;

public class EventPhoneChangeStep {
    int step;
    String mobile;

    public String getMobile() {
        return mobile;
    }

    public EventPhoneChangeStep() {
    }

    public EventPhoneChangeStep(int step, String mobile) {
        this.step = step;
        this.mobile = mobile;
    }

    /**
     * The mobile field stays null with this constructor.
     */
    public EventPhoneChangeStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
