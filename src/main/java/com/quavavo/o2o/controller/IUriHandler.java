/*
 * Defines a contract for handling a Uri with a Bundle of parameters, returning a handled flag and
 * an Intent.
 */
package com.quavavo.o2o.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public interface IUriHandler {
    public static class IUHResult {
        public boolean handed;
        public Intent intent;
    }

    public IUHResult handUrl(Context ctx, Uri u, Bundle param);

}
