/*
 * Callback invoked with a fragment when that fragment enters its displayed state.
 */
package com.quavavo.o2o.listener;

import androidx.fragment.app.Fragment;

public interface OnFragmentDisplayOrHideStatedListener {
    void onStateDisplay(Fragment fragment);
}
