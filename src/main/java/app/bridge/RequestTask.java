/*
 * Runs a TaskContext on its own thread and reports progress by posting DispatchTask notices to a
 * HandlerWrapper: a starting notice before begin, a started notice once begin returns, and then
 * one final notice for cancellation, result or failure. The final notice and the closing of the
 * context sit in finally, so they happen even when the work fails.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;

import java.util.HashMap;

public class RequestTask extends Thread implements TaskListener, ManagedTask {
   /**
    * Volatile because release reads it from another thread; run sets it to null after closing it,
    * so a later release does nothing.
    */
   private volatile TaskContext context;
   private HandlerWrapper queue;
   private DispatchTask sink;
   private EventListener listener;
   private String logTag = StringDecoder.decodeTriple("",
           (char) (KeyProviderA.getKey() ^ 0x4ef71d27),
           (char) (KeyProviderB.getKey() ^ 0x8ddd97ab),
           (char) (KeyProviderB.getKey() ^ 0x8ddd97bc));

   public RequestTask(TaskContext context, HandlerWrapper queue, DispatchTask sink) {
      this.context = context;
      this.queue = queue;
      this.sink = sink;
   }

   @Override
   public void run() {
      if (this.context != null) {
         boolean success = false;
         String message = null;
         HashMap params = null;
         int errorCode = -1;

         Object[] result;

         try {
            if (this.sink != null) {
               this.sink.initialize(DispatchTask.TYPE_STARTING, null, -1, null);
               this.queue.post(this.sink);
            }

            this.context.begin();
            if (this.sink != null) {
               // Later notices go through createCopy instead of reinitializing this.sink, which
               // has already been posted.
               DispatchTask task = this.sink.createCopy();
               task.initialize(DispatchTask.TYPE_STARTED, null, -1, null);
               this.queue.post(task);
            }

            // Slot 0 of the result holds the message and slot 1 the parameter map.
            result = TaskContext.readResult(this.context);
            message = (String) result[0];
            params = (HashMap) result[1];
            success = true;
         } catch (BridgeException err) {
            KonyApplication.getKonyLoggerInstance().log(0, this.logTag, err.getErrorMessage());
            message = err.getErrorMessage();
            errorCode = err.getErrorCode();
            params = err.getParams();
         } finally {
            if (this.sink != null) {
               DispatchTask sinkCopy = this.sink.createCopy();
               if (this.context.isCancelled()) {
                  sinkCopy.initialize(DispatchTask.TYPE_CANCELLED, null, -1, null);
               } else {
                  // Any other throwable also reaches this point with success still false, so a
                  // FAILED notice with a null message and code -1 is posted before the throwable
                  // propagates.
                  sinkCopy.initialize(success ? DispatchTask.TYPE_RESULT : DispatchTask.TYPE_FAILED, message, errorCode, params);
               }
               this.queue.post(sinkCopy);
            }

            this.context.close();
            this.context = null;
         }
      }

   }

   @Override
   public void setListener(EventListener listener) {
      this.listener = listener;
   }

   @Override
   public void release() {
      TaskContext context = this.context;
      if (context != null) {
         context.stop();
      }

   }

   @Override
   public void onStatus(int stringId) {
   }

   @Override
   public void finish() {
      this.release();
   }
}
