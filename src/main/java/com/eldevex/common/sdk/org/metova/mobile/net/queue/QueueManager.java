package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.m.org.apache.log4j.Priority;
import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;
import com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.EventDispatcher;
import com.eldevex.common.sdk.org.metova.mobile.net.RadioStatusListener;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.event.CancelQueueEvent;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.event.TimeoutEvent;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.AbstractMakoStore;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.queue.EntryStatusStore;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.MobilePersistence;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileNetwork;
import com.eldevex.common.sdk.org.metova.mobile.util.TimeoutException;
import com.eldevex.common.sdk.org.metova.mobile.util.Vectors;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.iterator.VectorIterator;
import com.eldevex.common.sdk.org.metova.mobile.util.thread.ThreadPools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class QueueManager {
        
    static final Logger log = Logger.getLogger(QueueManager.class);
    
    private EntrySender entrySender;
    private boolean initializedRadioListener;
    
    private Boolean noCoverage;
    
    private boolean paused;
    
    private QueueManagerBehavior queueManagerBehavior;
    
    private boolean started;
    private Worker worker;
    private Thread workerThread;
    
    private boolean enabled = true;
    
    private final AbstractMakoStore queuesStore;
    private final Vector queues;
    private final UID queueManagerUID;
    private final String queueManagerName;

    /**
     * Creates the queue manager and schedules its delayed initialization.
     */
    public QueueManager(String queueManagerName, UID queueManagerUID, QueueManagerBehavior queueManagerBehavior, EntrySender entrySender) {
        
        super();
        
        if(queueManagerUID == null) {
            throw new IllegalArgumentException("Cannot create queue " + queueManagerName + " with a null uid.");
        }
        
        this.setQueueManagerBehavior(queueManagerBehavior);
        this.setEntrySender(entrySender);
        
        this.queuesStore = MobilePersistence.instance().createMobileQueuesStore(queueManagerUID);
        // Queues saved earlier (the type 2 ones) are loaded at construction, so their entries are
        // processed once the worker starts.
        this.queues = Vectors.objectArrayToVector(this.queuesStore.elements());
        this.queueManagerUID = queueManagerUID;


        this.queueManagerName = queueManagerName;
        // Initialization is deferred by 30 seconds on a pool thread. Any public call that needs
        // the worker calls initialize() itself first.
        ThreadPools.run(new QueueInitializationWorker());
    }
    
    /**
     * Creates the queue manager with the legacy behavior and entry sender.
     */
    public QueueManager(String title, UID uid) {
        this(title, uid, new LegacyQueueManagerBehavior(), new LegacyEntrySender());
    }
    
    /**
     * This method will initialize a RadioListener if one has not been initialized already.
     */
    private void initializeRadioListener() {
        
        if(!initializedRadioListener) {

            initializedRadioListener = true;
            
            ThreadPools.run(new Runnable(){
                public void run() {

                    /* Create the single radio listener which will trigger
                     * processing again when we get some signal back. */
                    final RadioStatusListener radioStatusListener = new QueueManagerRadioStatusListener();
                    
                    try {
                        
                        MobileNetwork.instance().addCarrierRadioStatusListener(radioStatusListener);
                    }
                    catch(RuntimeException re) {
                        log.warn("Unable to add radio status listener.", re);
                    }
                    
                    try {
                        
                        MobileNetwork.instance().addWifiStatusListener(radioStatusListener);
                    }
                    catch(RuntimeException re) {
                        log.warn("Unable to add wifi status listener.", re);
                    }
                }
            });
        }
    }
    
    public com.eldevex.common.sdk.m.java.util.Iterator getQueueIterator(){
        return new VectorIterator(queues);
    }
    
    /**
     * This method clears the queue of a QueueManager.
     * 
     * @param queue
     */
    public String clearQueue(Queue queue){        
        // The CancelQueueEvent listener is registered during initialization; firing before that
        // would go unhandled for this manager.
        this.initialize();           // this must be called before any calls to any clearing or canceling methods
        EventDispatcher.instance().fireEvent(new CancelQueueEvent(queue, true, queueManagerUID.getId()));
        // The message only reports whether the worker is waiting at this moment. The event is
        // fired without blocking, so the clear may not have been handled yet when this returns.
        return getWorker().isWaiting() 
                ? queue.getQueueDefinition().getName() + " queue cleared."
                : "The " + queue.getQueueDefinition().getName() + " queue is being processed at this time.  The queue will be cleared as soon as current processing has finished.";
    }
    
    /**
     * Clears (deletes) this entire QueueManager's entries (for all queues).
     * 
     * Important Note: This method blocks until the cancel events have been handled.
     */
    public void clearAllWithBlocking(){        
        this.cancelAllWithBlocking(true);
    }
    
    /**
     * Cancels this entire QueueManager's entries (for all queues).
     * 
     * Important Note: This method blocks until the cancel events have been handled.
     */
    public void cancelAllWithBlocking(){        
        this.cancelAllWithBlocking(false);
    }
    
    /**
     * Cancels or clears the entries of all queues of this QueueManager.
     * 
     * Important Note: This method blocks until the cancel events have been handled.
     */
    private void cancelAllWithBlocking(boolean isClear){        
        this.initialize();           // this must be called before any calls to any clearing or canceling methods
        for(Iterator i=this.getQueueIterator();i.hasNext();){
            this.cancelQueueWithBlocking(queueManagerUID, (Queue)i.next(), isClear);
        }
    }
    
    /**
     * Clears (deletes) the queue of the given QueueDefinition in this QueueManager.
     * 
     * Important Note: This method blocks until the cancel event has been handled.
     */
    public void clearQueueWithBlocking(QueueDefinition queueId){        
        this.cancelQueueWithBlocking(queueId, true);
    }
    
    /**
     * Cancels the queue of the given QueueDefinition in this QueueManager.
     * 
     * Important Note: This method blocks until the cancel event has been handled.
     */
    public void cancelQueueWithBlocking(QueueDefinition queueId){        
        this.cancelQueueWithBlocking(queueId, false);
    }
    
    /**
     * Cancels/Clears the queue of the given QueueDefinition in this QueueManager.
     * 
     * Important Note: This method blocks until the cancel event has been handled.
     */
    private void cancelQueueWithBlocking(QueueDefinition queueId, boolean isClear){        
        this.initialize();           // this must be called before any calls to any clearing or canceling methods
        Queue queue = this.getQueue(queueId);
        if(queue != null){
            this.cancelQueueWithBlocking(queueManagerUID, queue, isClear);
        }
    }
    
    /**
     * Cancels or clears (deletes) the entries on the given queue in the given queue manager.
     * 
     * Important Note: This method blocks until the cancel event has been handled.
     * 
     * @param queueManagerId
     * @param queue
     */
    private void cancelQueueWithBlocking(UID queueManagerId, Queue queue, boolean isClear){
        EventDispatcher.instance().fireEventWithBlocking(new CancelQueueEvent(queue, isClear, queueManagerId.getId()));
    }
    
    /**
     * Enqueue the item for processing.
     * 
     * This is the public API for Sending.
     * 
     */
    public void enqueue(Entry entry) {   

        this.initialize();
        
        entry.getStatus().markStartEnqueue();
        
        QueueDefinition queueDefinition = entry.getQueueDefinition();
        Queue queue = this.getQueue(queueDefinition);
        
        // The queue is looked up first without a lock. The definition is locked only when the
        // queue is missing, and the lookup is repeated inside the lock so two callers cannot both
        // add a queue for the same definition.
        if(queue == null) {
            synchronized(queueDefinition){
                queue = this.getQueue(queueDefinition);
                if(queue == null){
                    queue = new Queue(queueDefinition);
                    this.queues.addElement(queue);
                    // only queues of type 2 are persisted in the store
                    if(2 == queueDefinition.getType()){
                        queuesStore.persistObject(queue);
                    }
                }
            }
        }

        queue.enqueue(entry);
        
        // The entry status is persisted in its own store before the queues store is committed, and
        // both happen before the worker is triggered, so the worker never sees an entry whose
        // state has not been stored.
        EntryStatusStore.instance().persistObject(entry.getStatus());
        queuesStore.commit();

        // The worker wakes if it is waiting. If it is busy, it is flagged to run again so this
        // entry is not left until the next enqueue.
        this.getWorker().asynchronousTrigger();
        entry.getStatus().markEndEnqueue();
    }
    
    /**
     * Convenience method to get a queue based on its definition id.
     * 
     * @param queueId
     * @return Queue  Returns null if the queue isn't found.
     */
    public Queue getQueue(QueueDefinition queueId){

        this.initialize();
        for(Iterator i=this.getQueueIterator();i.hasNext();){
            Queue queue = (Queue)i.next();
            // Queues are matched by their definition's uid, not by QueueDefinition identity, so a
            // separate definition object with the same uid finds the same queue.
            if(queue.getQueueDefinition().getUid() == queueId.getUid()){
                return queue;
            }
        }
        return null;
    }

    
    public boolean hasPendingEntries(QueueDefinition queueId){
        Queue queue = this.getQueue(queueId);
        return (queue != null) ? queue.hasPendingEntries() : false;
    }
    
    /**
     * Shutdown the queue for this object.
     */
    public void shutdown(){
        
        // Clearing enabled makes the worker's main loop exit after its current iteration.
        setEnabled(false);
        
        Thread workerThread = this.getWorkerThread();
        
        // The thread is interrupted only while it is waiting, so a send in progress is not
        // interrupted.
        if(this.getWorker().isWaiting() && workerThread != null){
            try {
                workerThread.interrupt();        
            }
            catch(Throwable t){
                log.error("Unable to interrupt.", t);
            }
        }
        
        try {
            
            if (workerThread != null) {
                
                try {
                    
                    // Wait for the worker thread to leave its loop before its references are
                    // dropped.
                    workerThread.join();
                }
                catch (InterruptedException ie) {
                    
                    log.info("Unable to wait for worker thread.");
                    Thread.currentThread().interrupt();
                }
                
                if (workerThread.isAlive()) {
                    
                    log.warn("WorkerTheard is still alive.");
                }
                
                // The worker references are dropped and started is cleared, so the next
                // initialize() builds a new worker and thread.
                this.setWorkerThread(null);
                this.setWorker(null);
            }
            
            this.setStarted(false);
        } 
        catch(Throwable t){
            
            log.error("Unable to shutdown queue:", t);
        }
    }
    
    /**
     * Sets the status code of the entry to 7 if its queue exists and the worker is waiting.
     * @param queueId definition of the entry's queue
     * @param entry the entry to cancel
     */
    public void cancel(QueueDefinition queueId, Entry entry) {
        
        Queue queue = getQueue(queueId);
        
        if(queue != null) {
            
            // This check is inside the non-null branch and so never throws.
            if (queue == null) {
                
                throw new IllegalStateException("UID does not exist");
            }
            
            if(getWorker().isWaiting()) {
             
                // Code 7 is set only while the worker is waiting, so an entry that may be in the
                // middle of sending is not changed.
                entry.getStatus().setCode(7);
            }
        }
    }
    
    /**
     * Initialize the queue: registers the cancel listener and starts the worker thread
     * if this has not been done yet.
     */
    private void initialize() {
        
        // Double-checked start. The lock is on queueManagerUID, so the cancel listener and worker
        // thread are created only once even when the delayed initializer and an API call race.
        if(!this.isStarted()) {
            
            synchronized (queueManagerUID) {
                if(!isStarted()) {

                    log.info("QueueManager[" + queueManagerName + "] initializing...");
                    
                    // Each call that actually starts the manager registers another listener. After
                    // a shutdown and a new initialize, cancel events may be handled more than
                    // once.
                    EventDispatcher.instance().registerListener(new CancelQueueEventListener(queueManagerUID.getId()), CancelQueueEvent.class);

                    Worker worker = new Worker();
                    this.setWorker(worker);
                    
                    Thread workerThread = new Thread(worker);            
                    this.setWorkerThread(workerThread);
                    workerThread.start();
                    
                    this.setStarted(true);
                    
                    log.info("QueueManager[" + queueManagerName + "] initialized.");
                }
            }
        }
    }
    
    /**
     * Stop processing while allowing all current items to finish.
     */
    public synchronized void pause() {
        pause(true);
    }
    
    /**
     * Stop processing while allowing all current items to finish.
     * if 'waitForWorker' is set to true then we wait for the worker
     * to stop working before we return.
     * 
     * @param waitForWorker 
     */
    public synchronized void pause(boolean waitForWorker){
    	log.info("QueueManager pausing...");    	
        boolean wasStarted = this.isStarted();
        this.setPaused(true);
        
        // If the manager was not started, this returns without waiting. Otherwise it starts the
        // worker if needed and polls every 500 ms until the worker reaches its wait.
        if ( waitForWorker && wasStarted ) {
        
        	this.initialize();
        	
        	while(!this.getWorker().isWaiting()) {
        		
        		// An interrupt during the poll is ignored and polling continues.
        		try { Thread.sleep(500); } catch(InterruptedException ie){}
         	}
        }
        
        log.info("QueueManager paused.");
    }
    
    /**
     * Unpause the queue and allow all waiting messages to now be processed.
     */
    public synchronized void unpause(){
        log.info("QueueManager unpaused.");
        this.setPaused(false);
        this.initialize();
        // Initialization must come before the trigger; otherwise getWorker() could return null.
        this.getWorker().asynchronousTrigger();
    }
    
    /**
     * Handle actually firing the reload.
     * 
     */
    private void fireReload() {
        
    }
    
    /**
     * Shuts down and initializes the queue again. The store is not cleared.
     */
    public void reInitialize() {
        
        try {
            this.shutdown();
            this.initialize();        
        }
        catch(Throwable t){
            log.error("Unable to reinitialize queue:", t);
        }
    }
    
    /**
     * Actually delete the entire queue. Note that any items in the process of being sent
     * will continue (as should be the case). 
     */
    public void deleteAll(){
        
        this.initialize();
        try {
            // The manager is shut down before the in-memory list and the store are emptied, so the
            // worker does not process queues while they are being deleted, then it is started
            // again.
            this.shutdown();                // Stop all processing for this queue id
            this.queues.setSize(0);
            this.queuesStore.destroy();
            this.initialize();
        }
        catch(Throwable t){
            log.error("Unable to delete all queues:", t);
        }
    }
    
    /**
     * Get the current Queue info as a byte[]. 
     * NOTE: Should never be used except for debugging. NOT FOR PRODUCTION PURPOSES.
     * @return byte[]
     * @throws IOException 
     */
    public byte[] getQueuesAsBytes() throws IOException {
        
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        return getQueuesAsBytes(out, true);
    }
    
    /**
     * Get the current Queue info as a byte[]. 
     * 
     * @param out
     * @param close if true will close the stream
     * 
     * @return byte[]
     * @throws IOException 
     */
    public byte[] getQueuesAsBytes(final ByteArrayOutputStream out, final boolean close) throws IOException {
        
        // Two passes: first a one-line summary per entry, then, after the "Details" header, each
        // entry's status and request debug string.
        writeQueuesToStream(out, false);
        out.write("Details\n".getBytes());
        writeQueuesToStream(out, true);
        
        final byte[] bytes = out.toByteArray();
        
        if(close) {
            IOUtility.safeClose(out);
        }
        
        return bytes;
    }
    
    /**
     * Write out the queues to a stream.
     * 
     * @param out
     * @param details
     * @throws IOException 
     */
    private void writeQueuesToStream(final ByteArrayOutputStream out, final boolean details) throws IOException {
        
        final Iterator queuesIterator = new VectorIterator(queues);
        while(queuesIterator.hasNext()){
            
            final Queue queue = (Queue)queuesIterator.next();
            out.write((queue.getQueueDefinition().getName() + "\n").getBytes());
            
            final Enumeration e = queue.getEnumeration();
            while(e.hasMoreElements()) {
                
                final Entry entry;
                
                // A failing enumeration ends the listing of this queue but not of the others.
                try { entry = (Entry)e.nextElement(); }
                catch(Throwable t){
                    
                    if(log.isDebugEnabled()) {
                        log.debug("Caught exception obtaining next entry, breaking now.", t);
                    }
                    
                    break;
                }
                
                if(!details) {
                    out.write(("\t" + entry.toString() + "\n").getBytes());
                }
                else {
                    StatusUtility.writeStatus(entry.getStatus(), out);
                    out.write(("\t\tDetails: " + entry.getHttpRequest().getDebugString() + "\n\n").getBytes());
                }
                    
            }
            
            out.write("\n".getBytes());
        }
    }

    /**
     * Set whether or not the queue is started.
     * 
     * @param started
     */
    private void setStarted(boolean started) {
        this.started = started;
    }
    
    /**
     * Return true if the queue is started.
     * @return boolean
     */
    private boolean isStarted() {
        return this.started;
    }
    
    private void setWorker(Worker worker) {
        this.worker = worker;
    }
    
    private Worker getWorker(){
        return this.worker;
    }    
    
    private void setWorkerThread(Thread workerThread) {
        this.workerThread = workerThread;
    }
    
    private Thread getWorkerThread() {
        return this.workerThread;
    }
    
    /**
     * Returns true if this QueueManager is currently paused
     * @return paused
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Sets whether or not this QueueManager has been paused.
     * @param paused
     */
    private void setPaused(boolean paused) {
        this.paused = paused;
    }

    private Boolean isNoCoverage() {
        return noCoverage;
    }

    private void setNoCoverage(Boolean noCoverage) {
        this.noCoverage = noCoverage;
    }
    
    /**
     * Returns whether or not this QueueManager is enabled.
     * @return
     */
    private boolean isEnabled() {
        return enabled;
    }

    private void setEnabled(boolean status) {
        this.enabled = status;  
    }
    
    public QueueManagerBehavior getQueueManagerBehavior() {
        return queueManagerBehavior;
    }

    public void setQueueManagerBehavior(QueueManagerBehavior queueManagerBehavior) {
        this.queueManagerBehavior = queueManagerBehavior;
    }
    
    public final EntrySender getEntrySender() {
        return entrySender;
    }
    
    public void setEntrySender(EntrySender entrySender) {
    	this.entrySender = entrySender;
    }
    
   public final Vector getQueues() {
	   return queues;
   }

    private class Worker implements Runnable {
        
        /* We need to run again if anything was added to the queue while
         * we were processing otherwise we run the risk of having a item
         * sit in the queue until the next item is added to maybe trigger
         * another run of the queue.
         */
        
        private boolean stateModifiedWhileRunning;
        
        /**
         * Flag to determine if the worker is waiting.
         */
        private boolean waiting;
        private boolean firstRun = true;
        private QueueDeliveryStatistics queueDeliveryStatistics = new QueueDeliveryStatistics();
        
        /**
         * Sometimes we need to slow down the processing e.g. in order to
         * avoid massive memory usage
         */
        private void slowMeDown(){
            // Yields and sleeps 100 ms before each entry is sent, which limits the send rate to
            // about ten entries a second at most.
            Thread.yield();
            try { Thread.sleep(100);  } catch(InterruptedException e){}
        }
        
        /**
         * Run the first time asynchronously and then wait for triggers for
         * processing.
         */
        public void run() {
            
            // Waiting starts as false, so triggers before the first wait only set the rerun flag.
            setWaiting(false);
            
            while (isEnabled()) {
                
                // While paused, the worker waits for the behavior's interval or a trigger and then
                // re-checks; only shutdown, which clears enabled, ends the loop.
                if ( isPaused() ) {
                    
                    log.warn("QueueManager is paused.");
                    performWait();
                    continue;
                }
                
                try {
                    
                    getQueueDeliveryStatistics().startRun();
                    
                    // Coverage is unknown at the start of each run, so the first entry that should
                    // be sent re-checks the network instead of reusing the previous run's result.
                    QueueManager.this.setNoCoverage(null);
                    processQueues(queues);
                    getQueueDeliveryStatistics().endRun();
                     
                    // After the first run the worker loops again straight away without waiting, so
                    // entries reset from code 2 to 1 are sent right after startup.
                    if(!isFirstRun()) {
                        
                        // The warning is logged from three consecutive failures of the whole
                        // manager onward.
                        if(getQueueDeliveryStatistics().getConsecutiveQueueManagerFailures() >= 3) {
                            log.warn("\n*******All queues have failed " + getQueueDeliveryStatistics().getConsecutiveQueueManagerFailures() + " times in a row.\n");
                        }
                        
                        // If an entry was enqueued while queues were being processed, the worker
                        // loops again at once instead of waiting, so that entry does not sit until
                        // the next trigger.
                        final boolean stateChanged = isStateModifiedWhileRunning();
                        
                        if(stateChanged) {
                            log.info("A message was added while the QueueManager[" + queueManagerName + "] was running.");
                            this.setStateModifiedWhileRunning(false);
                        }
                        
                        if(!stateChanged) {
                            
                            performWait();
                        }
                        else {
                            log.info("Running QueueManager[" + queueManagerName + "] again immediately.");
                        }
                    }
                }
                catch(Throwable t) {
                    
                    // Any error is logged and the loop continues, so one failing run does not stop
                    // the worker thread.
                    log.error("", t);
                }
                finally {
                    
                    // firstRun is cleared even if the first run threw, so the reset-only pass
                    // happens at most once per worker.
                    setFirstRun(false);
                }
            }
        }

        /**
         * Triggers the worker if it is waiting, otherwise just sets a flag indicating
         * that a message was placed in the queue while processing. This will be looked
         * for when the processing is finished in order to determine if we need to run again asap.
         * 
         */
        public void asynchronousTrigger() {
          
            // asynchronousTrigger reads the waiting flag without the worker's lock, so trigger()
            // checks it again under the lock before calling notifyAll.
            if(isWaiting()) {
                trigger();
            }
            else {
                
                log.info("Setting flag without trigger as worker is already working.");
                setStateModifiedWhileRunning(true);
            }
        }

        /**
         * 
         * @param queues
         */
        private void processQueues(Vector queues) {
            
            Enumeration enumerator = queues.elements();
            
            while (enumerator.hasMoreElements()) {
                
                processEntries((Queue)enumerator.nextElement());
            }
        }

        /**
         * 
         * @param queue
         */
        private void processEntries(Queue queue){
            
            final Enumeration ids = queue.getKeysEnumeration();
            
            while(ids.hasMoreElements() && ((QueueManager.this.isNoCoverage() == null) || !QueueManager.this.isNoCoverage())) {
                
                if(QueueManager.this.isPaused()) {
                    
                    if(log.isDebugEnabled()){
                        log.debug("QueueManager is paused.");
                    }
                    
                    performWait();
                    continue;
                }
                
                final String next = (String)ids.nextElement();
                final Entry entry = safeGetEntry(next, queue);
                
                // A failed lookup ends processing of this queue for the run, not just this entry.
                // Later entries are reached again on the next run.
                if(entry == null){
                    break;
                }
                
                // On the first run every entry is only reset, never sent, so entries left over
                // from an earlier process are not sent during startup.
                if(!resetEntryOnFirstRun(entry)) {
                    
                    slowMeDown();
                    processEntry(queue, entry, next);
                }
            }

            // Status resets made during the first run are committed here, because on that run
            // processEntry, which otherwise commits, is never called.
            if(isFirstRun()){
                queuesStore.commit();
            }
        }

        private boolean isStateModifiedWhileRunning() {
            
            return stateModifiedWhileRunning;
        }

        private void setStateModifiedWhileRunning(boolean addedWhileRunning) {
            
            this.stateModifiedWhileRunning = addedWhileRunning;
        }
        
        public boolean isWaiting() {
            return waiting;
        }
        
        private void setWaiting(boolean waiting) {
            this.waiting = waiting;  
        }
        
        /**
         * 
         * @param next
         * @param queue
         * @return
         */
        private Entry safeGetEntry(final String next, final Queue queue) {
            
            Entry result = null;
            
            try {result = queue.getEntryById(next);}
            catch(Throwable t){
                
                if(log.isEnabledFor(Priority.WARN)) {
                    log.warn("Caught exception obtaining next entry, breaking now.", t);
                }
            }

            return result;
        }
        
        /**
         * 
         * @param queue
         * @param entry
         * @param itemId
         */
        private void processEntry(final Queue queue, final Entry entry, final String itemId){
            
            final Status status = entry.getStatus();
            
            // Purging takes priority over sending. An entry that both rules accept is removed and
            // never sent.
            if(getQueueManagerBehavior().shouldPurge(entry)) {
                
                log.info("Purging entry: " + entry);
                
                queue.remove(itemId);

                log.info("Done purging entry: " + entry);
                
            }
            else if(getQueueManagerBehavior().shouldSend(entry)) {
                
                Boolean noCoverage = QueueManager.this.isNoCoverage();
                
                // The coverage check runs at most once per run. FALSE lets this and later entries
                // go out; TRUE skips this entry and, through the loop condition, the rest of the
                // current queue.
                if(noCoverage == null && MobileNetwork.instance().hasAdequateCoverage()) {
                    QueueManager.this.setNoCoverage(Boolean.FALSE);
                }
                else if(noCoverage == null) {
                    
                    QueueManager.this.setNoCoverage(Boolean.TRUE);
                    log.info("Insufficient signal. Skipping queues.");
                    
                    // The radio listener is registered only after coverage is first found lacking,
                    // and only once, so that regained signal can wake the worker before its
                    // regular wait ends.
                    QueueManager.this.initializeRadioListener();
                    return;
                }
                else if(noCoverage) {
                    return;
                }
                
                try {
                    getEntrySender().run(entry, getQueueManagerBehavior(), getQueueDeliveryStatistics());
                }
                catch (TimeoutException e) {
                    log.info("Entry sending timed out, setting status back to queued.");
                    status.setCode(6);
                    EventDispatcher.instance().fireEvent(new TimeoutEvent(queue.getQueueDefinition(), entry));
                }
                
                // codes 5 and 8 count as successful delivery
                if(status.getCode() == 5 || status.getCode() == 8) {
                    getQueueDeliveryStatistics().addSuccessfulEntry();
                    entry.compactForHistoricalReasons();
                }
                else {
                    getQueueDeliveryStatistics().addFailedEntry();
                    entry.getStatus().setNextSend(getQueueManagerBehavior().getNextSendTime(getQueueDeliveryStatistics()));
                }
                
                // Each sent entry's status change is committed right away, so a crash loses at
                // most the entry currently in progress.
                queuesStore.commit();                    
            }
        }

        /**
         * On the first run no entry is processed. Entries that were left in
         * state 2 (e.g. because sending was interrupted) are set back to 1
         * so that they get processed again on a later run.
         * 
         * @param entry
         * @return true if the processing for this entry should be skipped
         */
        private boolean resetEntryOnFirstRun(Entry entry){
            
            // On the first run every entry is skipped. Only entries with code 2 are changed, to 1.
            boolean reset = true;
         
            if(isFirstRun()) {
                
                if(2 == entry.getStatus().getCode()) {
                    log.info("Resetting item that was initially set to " + entry);
                    entry.getStatus().setCode(1);
                }
            }
            else {
                reset = false;
            }
            
            return reset;
        }

        /**
         * Wait from a given period of time or until the next trigger.
         */
        private synchronized void performWait() {
            
            // Other threads read waiting as "the worker is idle". clearQueue picks its message
            // from it, pause(true) polls it, and trigger only notifies while it is true.
            setWaiting(true);
            
            // The wait ends either when the behavior's timeout runs out or when trigger() calls
            // notifyAll, whichever comes first.
            try { wait(getQueueManagerBehavior().getWaitBetweenProcessing(getQueueDeliveryStatistics())); }
            catch(InterruptedException e) { 
              
                if(log.isDebugEnabled()) {
                    log.debug("Interuppted the worker thread in QueueManager[" + queueManagerName + "].");
                }
            }
            finally {
                // waiting is cleared even when the wait is interrupted, so the worker never
                // reports itself idle while it is processing.
                setWaiting(false);
            }
        }
        
        /**
         * Trigger the start of processing with the next loop through the while.
         */
        public synchronized void trigger() {
            
            if(isWaiting()) {
                notifyAll();
            }
            else {
                log.info("Queueing entry while worker is working.");
                setStateModifiedWhileRunning(true);
            }         
        }

        /**
         * Whether this is the first run of this worker.
         * 
         * @param firstRun
         */
        private void setFirstRun(boolean firstRun) {
            this.firstRun = firstRun;
        }

        /**
         * Whether this is the first run of this worker.
         * 
         * @return boolean
         */
        private boolean isFirstRun() {
            return firstRun;
        }

        private QueueDeliveryStatistics getQueueDeliveryStatistics() {
            return queueDeliveryStatistics;
        }

    }

    /**
     * Delays the initialization of the queue manager.
     * 
     */
    private class QueueInitializationWorker implements Runnable {
        
        public void run() {
            
            // An interrupt during the 30 s delay starts initialization early.
            try { Thread.sleep(30000); } catch(InterruptedException ie) {}
            QueueManager.this.initialize();
        }
        
    }
    
    private class CancelQueueEventListener implements EventListener {

        private long queueManagerId;
        
        private CancelQueueEventListener(long queueManagerId) {
            setQueueManagerId(queueManagerId);
        }
        
        /**
         * Cancels or clears the entries of the event's queue if the event is for this queue manager.
         * 
         * @param event
         */
        public void onEvent(Event event) {
            final CancelQueueEvent cancelQueueEvent = (CancelQueueEvent)event;
            
            // All managers' listeners receive every CancelQueueEvent; the id check makes each one
            // act only on its own events.
            if(cancelQueueEvent.getQueueManagerId() == getQueueManagerId()) {

                final Queue queue = cancelQueueEvent.getQueue();
                
                if(queue != null) {
                 
                    // Cancel sets code 7 on the entries that would still be sent and keeps them.
                    // Delete removes all entries from the queue.
                    if(!cancelQueueEvent.isDelete()) {
                     
                        log.info("Cancelling outstanding items in the " + queue.getQueueDefinition().getName() + " queue for QueueManager[" + queueManagerName + "]...");
                        
                        final Enumeration e = queue.getEnumeration();
                        while(e.hasMoreElements()) {
                            
                            final Entry entry;
                            
                            try { entry = (Entry)e.nextElement(); }
                            catch(Throwable t){
                                
                                if(log.isDebugEnabled()) {
                                    log.debug("Caught exception obtaining next entry, breaking now.", t);
                                }
                                
                                break;
                            }
                            
                            final Status status = entry.getStatus();
                            
                            // Entries that would not be sent anyway keep their current code.
                            if(status.shouldSend()) {
                                status.setCode(7);
                            }                            
                        }
                        
                        queuesStore.commit();
                        fireReload();
                        log.info("Outstanding items in the " + queue.getQueueDefinition().getName() + " queue cancelled for QueueManager[" + queueManagerName + "].");
                    }
                    else {
                        
                        log.info("Clearing outstanding items in the " + queue.getQueueDefinition().getName() + " queue for QueueManager[" + queueManagerName + "]...");
    
                        // Only the entries are removed. The queue stays in the manager's list and
                        // in the store.
                        queue.clear();
                        
                        queuesStore.commit();
                        fireReload();
                        
                        log.info("Outstanding items in the " + queue.getQueueDefinition().getName() + " queue cleared for QueueManager[" + queueManagerName + "].");
                    }
                }
            }
        }
        
        private long getQueueManagerId() {
            return queueManagerId;
        }

        private void setQueueManagerId(long queueManagerId) {
            this.queueManagerId = queueManagerId;
        }
    }
    
    private class QueueManagerRadioStatusListener implements RadioStatusListener  {

        /**
         * Restarts processing once coverage is back.
         * 
         * @param radioEvent
         */
        public void onEvent(Event radioEvent) {
            
            Boolean noCoverage = QueueManager.this.isNoCoverage();
            
            // Only a TRUE noCoverage is acted on. While a run is still checking (null) or coverage
            // is known to be fine (FALSE), radio events do not trigger another run.
            if(noCoverage != null && noCoverage && MobileNetwork.instance().hasAdequateCoverage()) {

                QueueManager.this.setNoCoverage(Boolean.FALSE);
                QueueManager.this.initialize();
                // Processing restarts without waiting for the next enqueue or for the wait between
                // runs to end.
                QueueManager.this.getWorker().asynchronousTrigger();
            }
        }
    }
}
