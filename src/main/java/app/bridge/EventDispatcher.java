package app.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvavo.apm.KonyAPM;
import com.solvavo.apm.KonyAPMEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class EventDispatcher extends Thread
{
    /**
     * Type 13 carries a KonyAPMEvent; every other type carries an Object[] with the ApmTarget at
     * index 0.
     */
    public static final int MSG_TYPE_0 = 0;

    public static final int MSG_TYPE_1 = 1;

    public static final int MSG_TYPE_2 = 2;

    public static final int MSG_TYPE_3 = 3;

    public static final int MSG_TYPE_4 = 4;

    public static final int MSG_TYPE_5 = 5;

    public static final int MSG_TYPE_6 = 6;

    public static final int MSG_TYPE_7 = 7;

    public static final int MSG_TYPE_8 = 8;

    public static final int MSG_TYPE_9 = 9;

    public static final int MSG_TYPE_10 = 10;

    public static final int MSG_TYPE_11 = 11;

    public static final int MSG_TYPE_12 = 12;

    public static final int MSG_TYPE_13 = 13;

    public static final int MSG_TYPE_14 = 14;

    public static final int MSG_TYPE_15 = 15;

    public static final int MSG_TYPE_16 = 16;

    private static Handler    handler;

    private static EventDispatcher instance;

    private static ArrayList<Message> pendingMessages;

    public static int keyA = 71;

    public static int keyB = 2;

    public static int keyC = 0;

    public static int keyD = 1;

    /**
     * With the initial values, (71 + 1) * 71 = 5112 and 5112 % 2 = 0, which equals keyC.
     */
    static
    {
        // Key bookkeeping; the condition does not hold for the initial values
        if ((keyA + keyD) * keyA % keyB != keyC)
        {
            keyA = keyReset();
            keyC = keyReset();
        }
        handler = null;
        instance = null;
        pendingMessages = null;
    }

    public static void startDispatcher()
    {
        // The dispatcher is created and started only while instance is null, so later calls do
        // nothing.
        if (instance == null)
        {
            instance = new EventDispatcher();
            int alt = keyA;
            // With keyA = 71, 71 * (71 + 1) % 2 = 0, so this branch is skipped.
            if (alt * (alt + keyStep()) % keyB != 0)
            {
                keyA = keyReset();
                keyB = 92;
            }
            instance.start();
        }
    }

    public static int keyStep()
    {
        return 1;
    }

    public static int keyReset()
    {
        return 92;
    }

    @Override
    public void run()
    {
        // Looper.prepare() must come before the MessageHandler is built, since its constructor
        // binds to Looper.myLooper() on this thread.
        Looper.prepare();
        /* Message handler for processing Messages on this thread */
        final MessageHandler messageHandler = new MessageHandler();

        // The handler is published before the pending list is drained. Posts that already see it
        // go to the looper queue, which only runs after Looper.loop(), so drained messages still
        // run first, in the order they were added.
        handler = messageHandler;

        synchronized (EventDispatcher.class)
        {
            if (pendingMessages != null)
            {
                Iterator<Message> iter;
                /* Process all pending messages till now */
                for (iter = pendingMessages.iterator(); iter.hasNext();)
                {
                    // The message is handled directly rather than sent, because the looper is not
                    // running yet.
                    handler.handleMessage(iter.next());
                }
                pendingMessages = null;
            }
        }
        Looper.loop();
    }


    /**
     * This method can be invoked from any thread. The event is queued if the
     * dispatcher has not been started and is handled on the dispatcher
     * thread. Events without a target are ignored.
     */

    public static void postEvent(final KonyAPMEvent event)
    {
        // When this check is false, the event is dropped and nothing is queued.
        if (!KonyAPM.isEnabled())
        {
            return;
        }

        final Message msg = Message.obtain();
        msg.obj = event;
        msg.what = MSG_TYPE_13;
        // The handler is read under the lock that the dispatcher drains the pending list under, so
        // no event is added to a list that has already been drained.
        synchronized (EventDispatcher.class)
        {
            if (handler == null)
            {
                if (pendingMessages == null)
                {
                    pendingMessages = new ArrayList<Message>();
                }
                pendingMessages.add(msg);
            }
            else
            {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * This method can be invoked from any thread. The message will be queued if
     * the dispatcher has not been started and will be handled on the
     * dispatcher thread.
     * <p>
     * Types 5 and 10 return a value stored on the target without dispatching;
     * types 4, 6 and 9 update that value before the message is dispatched.
     * 
     * @param args
     *            Object array with the target at index 0
     */
    public static Object dispatchCall(final int type, final Object[] args)
    {
        // When this check is false, nothing is stored or queued and null is returned.
        if (!KonyAPM.isEnabled())
        {
            return null;
        }
        
        // Types 5 and 10 are answered on the caller's thread and never posted, so args must hold an
        // ApmTarget at index 0 and nothing is queued for them.
        if(type == MSG_TYPE_5)
        {
            return ((ApmTarget)args[0]).stateValue;
        }
        
        if(type == MSG_TYPE_10)
        {
            return ((ApmTarget)args[0]).unitValue;
        }

        // Types 9 and 4 store args[1] on the caller's thread before posting, so a later type 10 or
        // 5 call sees the new value even if the handler has not run yet. A one-element array
        // leaves the value unchanged.
        if (type == MSG_TYPE_9)
        {
            int argLen = args.length;
            if (argLen > 1)
            {
                ((ApmTarget) args[MSG_TYPE_0]).unitValue = args[1];
            }
        }
        else
        {
            if (type == MSG_TYPE_4)
            {
                int argLen = args.length;
                if (argLen > 1)
                {
                    ((ApmTarget) args[MSG_TYPE_0]).stateValue = args[1];
                }
            }
            
            else{
                // Type 6 clears stateValue only when the array holds just the target.
                if (type == MSG_TYPE_6){
                    int arglen = args.length;
                    if(arglen==1)
                     ((ApmTarget) args[MSG_TYPE_0]).stateValue = null;

                }
            }
        }
        
        
        final Message msg = Message.obtain();
        msg.obj = args;
        msg.what = type;

        synchronized (EventDispatcher.class)
        {
            if (handler != null)
            {
                handler.sendMessage(msg);
            }
            else
            {
                if (pendingMessages == null)
                {

                    pendingMessages = new ArrayList<Message>();
                }
                pendingMessages.add(msg);
            }
        }
        // Every posted type returns null; only types 5 and 10 return a value.
        return null;
    }

    /**
     * Handler for messages whose object is an array with the target at
     * index 0, or a {@link KonyAPMEvent}.
     */
    public class MessageHandler extends Handler
    {

        public static int STATE_C = 2;
        public static int STATE_A = 0;
        public static int STATE_B = 1;
        public static int getSeedValue(){
            return 41;
        }

        public MessageHandler()
        {
            super(Looper.myLooper());
        }



        @Override
        public void handleMessage(final Message msg)
        {
            /* Get call type */
            int what = msg.what;
            Object[] args;

            switch (what)
            {

                case MSG_TYPE_0:
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType0(args);
                    break;
                // Returning here has the same effect as break, since nothing follows the switch.
                case MSG_TYPE_1:
                {
                    args = (Object[]) msg.obj;
                    ApmTarget targetWgt = (ApmTarget) args[MSG_TYPE_0];
                    targetWgt.handleType1(args);
                    return;
                }
                case MSG_TYPE_2:
                    
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType2(args);
                    break;
                case MSG_TYPE_3:
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType3(args);
                    break;
                case MSG_TYPE_4:
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType4(args);
                    break;
                case MSG_TYPE_6:
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType6(args);
                    break;
                case MSG_TYPE_7:
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType7(args);
                    break;
                case MSG_TYPE_8:
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType8(args);
                    break;
                case MSG_TYPE_9:
                    args = (Object[]) msg.obj;
                    final ApmTarget wgt = (ApmTarget)args[0];
                    wgt.handleType9(args);
                    break;
                case MSG_TYPE_11:
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType11(args);
                    break;
                case MSG_TYPE_12:
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType12(args);

                    // Key bookkeeping; the condition does not hold for the initial values
                    if ((this.getSeedValue() + STATE_B) * this.getSeedValue() % STATE_C != STATE_A)
                    {

                        STATE_A = this.getSeedValue();

                    }
                    break;
                case MSG_TYPE_14:
                    args = (Object[]) msg.obj;
                    final ApmTarget target = (ApmTarget) args[0];
                    target.handleStop();
                    break;
                case MSG_TYPE_16:
                    args = (Object[]) msg.obj;
                    ((ApmTarget) args[MSG_TYPE_0]).handleType16(args);
                    break;
                // An event with a null target is ignored.
                case MSG_TYPE_13:
                    final KonyAPMEvent event = (KonyAPMEvent) msg.obj;

                    final ApmTarget eventTarget = (ApmTarget) event.target;

                    if (eventTarget != null)
                    {
                        eventTarget.handleEvent(event);
                    }


                    break;

                // msg.obj is not read for this type.
                case MSG_TYPE_15:
                    
                    /* Clear the saved state */
                    CrashReporter.clearSavedState();
                    break;
                // Types 5 and 10 reach here only if posted by other means, and they are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * This holds either a type with its argument array or a single event, matching the two kinds
     * of Message.obj.
     */
    public static class MessagePayload
    {
        public int              what;

        public Object[]         obj;

        public KonyAPMEvent     event;

        public MessagePayload()
        {
        }

        public MessagePayload(KonyAPMEvent event)
        {
            this.event = event;
        }

        public MessagePayload(int type, Object[] args)
        {
            this.what = type;
            this.obj = args;
        }
    }
}
