/*
 * Receives the label strings for a dialog's positive action and its cancel action.
 */
package com.quavavo.o2o.listener;

public class ShowDialogListener {

    public void setPositiveAction(String label) {
        throw null;
    }

    public void setOnCancelAction(String label) {

    }
}
