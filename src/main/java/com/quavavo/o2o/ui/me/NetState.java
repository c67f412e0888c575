/*
 * Process-wide connectivity flag held in a single enum constant; it reads as connected until
 * setConnected changes it.
 */
package com.quavavo.o2o.ui.me;

public enum NetState {

    INSTANCE;

    public interface InternetOfflineListener{
        void onLine();
        void offLine();
    }

    private boolean isConnected = true;

    public void setConnected(boolean isConnected){
        this.isConnected = isConnected;
    }

    public boolean isConnected(){
        return isConnected;
    }
}
