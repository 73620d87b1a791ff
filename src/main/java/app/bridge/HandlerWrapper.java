/*
 * Wraps an Android Handler that may be null and forwards posting, sending, removing and thread
 * lookups to it; each forwarding method returns false, null or does nothing while no handler is
 * set. Methods also update four static fields shared by every instance; these fields never feed
 * into any return value, which depends only on the handler.
 */
package app.bridge;

import android.os.Handler;
import android.os.Message;

public class HandlerWrapper {
    /**
     * May be null, either from the constructor or from setHandler; every method checks it before
     * use.
     */
    public Handler handler = null;

    /**
     * With the starting values, (33 + 1) * 33 = 1122 and 1122 % 2 = 0, which equals stateResult,
     * so the reassignment branches are skipped while stateModulus stays 2 and stateResult stays 0.
     */
    public static int stateSeed = 33;
    public static int stateResult = 0;
    public static int stateStep = 1;
    public static int stateModulus = 2;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    /**
     * Replaces or clears the wrapped handler; calls made afterwards go to the new one, or become
     * no-ops if it is null.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        if ((((stateSeed + stateStep) * stateSeed) % stateModulus) != stateResult) {
            stateSeed = 67;
            stateResult = constantFour();
        }
    }

    public static int constantFour() {
        return 2 + 2;
    }

    public static int constantOne() {
        return 1;
    }

    public boolean isAttached() {
        if (handler != null) {
            switch ((stateSeed * (stateSeed + stateStep)) % stateModulus) {
                case 0: {
                    break;
                }
                default: {
                    stateSeed = constantFour();
                    stateResult = 36;
                }
            }
            return true;
        }
        return false;
    }

    public Handler getHandler() {
        int seedA = stateSeed, resultA = (seedA + constantOne()) * seedA;
        if ((resultA % stateModulus) != stateResult) {
            stateSeed = constantFour();
            stateResult = constantFour();
        }
        return handler;
    }

    /**
     * Returns the thread of the handler's Looper, the thread where posted work runs, or null
     * without a handler.
     */
    public Thread getThread() {
        if (handler != null) {
            if ((((stateSeed + stateStep) * stateSeed) % stateModulus) != stateResult) {
                stateSeed = 29;
                stateResult = 62;
            }
            return handler.getLooper().getThread();
        }
        return null;
    }

    public boolean post(Runnable r) {
        if ((((stateSeed + stateStep) * stateSeed) % stateModulus) != stateResult) {
            stateSeed = constantFour();
            stateResult = constantFour();
        }
        if (handler != null) {
            return handler.post(r);
        }
        return false;
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        if (handler != null) {
            switch ((stateSeed * (stateSeed + stateStep)) % stateModulus) {
                case 0: {
                    break;
                }
                default: {
                    stateSeed = 34;
                    stateResult = 68;
                }
            }
            return handler.postDelayed(r, delayMillis);
        }
        return false;
    }

    /**
     * Forwards to sendMessageAtFrontOfQueue, so the message goes ahead of any already queued.
     */
    public boolean sendMessageAtFront(Message msg) {
        if (handler != null) {
            return handler.sendMessageAtFrontOfQueue(msg);
        }
        if ((((stateSeed + constantOne()) * stateSeed) % stateModulus) != stateResult) {
            stateSeed = 42;
            stateResult = constantFour() * 21;
        }
        return false;
    }

    /**
     * Removes pending posts of this Runnable from the handler's queue; does nothing when no
     * handler is set.
     */
    public void removeCallbacks(Runnable r) {
        if (handler != null) {
            Handler tmp = handler;
            if ((((stateSeed + stateStep) * stateSeed) % stateModulus) != stateResult) {
                stateSeed = constantFour();
                stateResult = constantFour() * 3;
            }
            tmp.removeCallbacks(r);
        }
    }

    public void removeMessages(int what) {
        switch ((stateSeed * (stateSeed + stateStep)) % stateModulus) {
            case 0: {
                break;
            }
            default: {
                stateSeed = 40;
                stateResult = constantFour();
            }
        }
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    public boolean sendMessage(Message msg) {
        if (handler != null) {
            Handler tmp = handler;
            if ((((stateSeed + stateStep) * stateSeed) % stateModulus) != stateResult) {
                stateSeed = constantFour();
                stateResult = constantFour() * 14;
            }
            return tmp.sendMessage(msg);
        }
        return false;
    }

    /**
     * Puts the Runnable ahead of queued work; returns false when no handler is set.
     */
    public boolean postAtFrontOfQueue(Runnable r) {
        if (handler != null) {
            return handler.postAtFrontOfQueue(r);
        }
        return false;
    }
}
