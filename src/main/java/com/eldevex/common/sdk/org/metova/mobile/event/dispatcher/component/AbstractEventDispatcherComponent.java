/*
 * Keeps listeners grouped by exact event class name in a bounded synchronized buffer, and delivers
 * events through one Worker runnable that the subclass's start method launches. fireEvent queues
 * the event on the Worker; the Worker sleeps two seconds on its first run, then drains its queue,
 * passes each event to the subclass's performEventFiring once per listener, and waits up to a
 * minute or until enqueue wakes it. fireEventWithBlocking bypasses the queue and calls listeners
 * on the caller's thread. shutdown clears the enabled flag and kills the Worker, ending its loop;
 * ensureRunning relaunches a killed Worker while the component is still enabled.
 */
package com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.component;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.apache.commons.collections.Buffer;
import com.eldevex.common.sdk.org.apache.commons.collections.buffer.BoundedFifoBuffer;
import com.eldevex.common.sdk.org.apache.commons.collections.buffer.SynchronizedBuffer;
import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.event.EventListener;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.util.java.Classes;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

/**
 * A common base class for <code>EventDispatcherComponents</code>
 */
public abstract class AbstractEventDispatcherComponent implements EventDispatcherComponent {

    /**
     * Milliseconds the Worker sleeps before its first drain of the queue.
     */
    private static final long INITIAL_DELAY = 2000;
    /**
     * Capacity of both the listener-entry buffer and each Worker's event queue; the smaller
     * METOVA_BUFFER_SIZE applies on a Metova device or the simulator.
     */
    private static final int NORMAL_BUFFER_SIZE = 100;
    private static final int METOVA_BUFFER_SIZE = 50;
    private final Logger log = Logger.getLogger(AbstractEventDispatcherComponent.class);

    protected AbstractEventDispatcherComponent() {
        super();

        // Sizes the listener-entry buffer by device, for example 50 entries on the simulator and
        // 100 on other devices, which caps how many distinct event classes can hold listeners at
        // once.
        boolean isReduceBuffer = (MobileDevice.instance().isMetovaDevice() || MobileDevice.instance().isSimulator());
        int bufferSize = isReduceBuffer ? METOVA_BUFFER_SIZE : NORMAL_BUFFER_SIZE;
        Buffer eventClassEntries = new BoundedFifoBuffer(bufferSize);
        // Decorated so that single add and remove calls from the registering, firing and Worker
        // threads are serialized on the buffer.
        Buffer synchronizedEventClassEntries = SynchronizedBuffer.decorate(eventClassEntries);

        // Entries are in place before initialize launches the Worker, which looks them up whenever
        // it fires an event.
        this.setEventClassEntries(synchronizedEventClassEntries);
        this.initialize();
    }
    
    /** 
     * Called to check and make sure the event dispatcher thread
     * is still running. Starts it again if needed
     */
    public void ensureRunning() {
        // A shut-down component is never restarted, because enabled starts true and only shutdown
        // sets it, to false.
        if (!this.isEnabled()) return;
        
        Worker worker = getWorker();
        // With the component still enabled, a killed Worker can only come from run's outer catch,
        // which marks it killed after an error escapes the loop.
        if (worker == null || (worker != null && worker.isKilled())) {
            this.log.warn("Found EventDispatcher worker that was not running. Starting it again.");
            // Clearing started lets initialize start the same Worker object again; its kill flag
            // is cleared so that run does not exit at once.
            if (worker != null) worker.setKilled(false);
            this.setStarted(false);
            // initialize reuses the existing Worker, so events still in its queue survive, and
            // passes it to the subclass's start again.
            this.initialize();
        }
    }

    private void logEventEntryCount(String methodName) {
    }

    /**
     * Register an <code>EventListener</code> to receive events specified by
     * <code>eventClass</code>.
     */
    public void registerListener(EventListener eventListener, Class eventClass) {
        // Holding the registration lock makes find-then-add one step, so two threads registering
        // for the same new class share one EventClassEntry instead of adding two.
        synchronized (LISTENER_REGISTRATION_LOCK) {
            EventClassEntry eventClassEntry = this.findEventClassEntry(eventClass);

            if (eventClassEntry == null) {
                eventClassEntry = new EventClassEntry(eventClass);
                // New entries go to the end of the bounded buffer and leave it only through
                // removeListener.
                this.addEntry(eventClassEntry);
            }

            eventClassEntry.addEventListener(eventListener);
        }

        this.logEventEntryCount("registerListener");
    }

    /**
     * Remove an EventListener <code>eventListener</code> specified by <code>eventClass</code>
     */
    public void removeListener(EventListener eventListener, Class eventClass) {
        synchronized (LISTENER_REGISTRATION_LOCK) {
            EventClassEntry eventClassEntry = this.findEventClassEntry(eventClass);

            if (eventClassEntry != null) {
                eventClassEntry.removeEventListener(eventListener);

                // Drops the entry once actualEventListenerCount reports zero, freeing a slot in
                // the bounded entry buffer; a later registration for that class creates a fresh
                // entry.
                if (eventClassEntry.actualEventListenerCount() == 0) {
                    Buffer eventClassEntries = this.getEventClassEntries();
                    eventClassEntries.remove(eventClassEntry);
                }
            }
        }
        this.logEventEntryCount("removeListener");
    }

    /**
     *
     * Fires <code>event</code> to all <code>EventListener</code>s registered with
     * <code>EventListener#registerListener(EventListener, Class)</code>.
     */
    public void fireEvent(Event event) {
        // Only queues the event, so the caller returns at once; the Worker created by the
        // constructor's initialize delivers it later on its own thread.
        Worker worker = this.getWorker();
        worker.enqueue(event);
    }

    public void fireEventWithBlocking(Event event) {
        this.performEventFiring(event, true);
    }

    private void performEventFiring(Event event, boolean blocking) {
        // Lookup is by exact class name, so a listener registered for a superclass does not
        // receive events whose runtime class is a subclass.
        EventClassEntry eventClassEntry = this.findEventClassEntry(event.getClass());

        if ((eventClassEntry != null) && (eventClassEntry.getEventListeners() != null)) {
            EventListener[] eventListeners = eventClassEntry.getEventListeners();

            for (int i = 0; i < eventListeners.length; i++) {
                EventListener eventListener = eventListeners[i];
                // Null slots in the listener array are skipped.
                if (eventListener != null) {
                    // Blocking delivery calls the listener on this thread; otherwise the
                    // subclass's performEventFiring chooses the thread, which for
                    // ApplicationEventDispatcherComponent is a pool task per listener.
                    if (blocking) {
                        this.performEventFiringWithBlocking(eventListener, event);
                    } else {
                        this.performEventFiring(eventListener, event);
                    }
                }
            }
        } else {
            if (this.log.isDebugEnabled()) {
                this.log.debug("NOT Firing event[" + Classes.getClassName(event) + "] as there are no registered listeners.");
            }
        }
    }

    /**
     * subclasses override this method implement fired events
     */
    protected abstract void performEventFiring(EventListener eventListener, Event event);

    /**
     * Calls the listener on the current thread and logs any Throwable, so one failing listener
     * neither stops the remaining listeners nor ends the Worker's loop.
     */
    protected void performEventFiringWithBlocking(EventListener eventListener, Event event) {
        try {
            eventListener.onEvent(event);
        } catch (Throwable thr) {
            this.log
                    .error("Failed to fire event[" + Classes.getClassName(event) + "] for eventListener["
                            + Classes.getClassName(eventListener) + "]", thr);
        }
    }

    public void shutdown() {
        // Clearing enabled ends the Worker's loop at its next check; a Worker sitting in its timed
        // wait is not notified here, so it leaves the loop when the wait ends.
        this.setEnabled(false);
        Worker worker = this.getWorker();
        if (worker != null) {
            worker.setKilled(true);
        }
    }

    /**
     * Start this <code>EventDispatcherComponent</code> if necessary.
     */
    private void initialize() {
        // Rechecked under the component's monitor so two concurrent callers cannot both start the
        // same Worker.
        if (!this.isStarted()) {
            synchronized (this) {
                if (!this.isStarted()) {
                    Worker worker = this.getWorker();

                    // A Worker is created only when none exists; later restarts reuse the same
                    // object and its queue.
                    if (worker == null) {
                        worker = new Worker();

                        this.setWorker(worker);
                    }

                    this.start(worker);

                    this.setStarted(true);
                }
            }
        }
    }

    /**
     * Delegate for subclasses to implement their startup.
     */
    protected abstract void start(Runnable worker);

    /**
     * Shows isAlive as the inverse of the Worker's killed flag, so an idle running Worker reads
     * workerWaiting[true] enabled[true] isAlive[true].
     */
    public String getStatus() {
        Worker worker = this.getWorker();

        StringBuffer statusBuffer = new StringBuffer();
        statusBuffer.append("workerWaiting[");
        statusBuffer.append((worker.isWorkerWaiting() == true));
        statusBuffer.append("] enabled[");
        statusBuffer.append((this.isEnabled() == true));
        statusBuffer.append("] isAlive[");
        statusBuffer.append(worker.isKilled() ? false : true);
        statusBuffer.append("]");

        return statusBuffer.toString();
    }

    /**
     * Inner class that is run on a background thread for the EventHandler so
     * events are "fired-and-forget."
     */
    private class Worker implements Runnable {
        public Worker() {
            super();

            // Each Worker owns its own event queue, sized like the entry buffer: 50 on the
            // simulator or a Metova device, 100 elsewhere.
            boolean isReduceBuffer = (MobileDevice.instance().isSimulator() || MobileDevice.instance().isMetovaDevice());
            int bufferSize = isReduceBuffer ? METOVA_BUFFER_SIZE : NORMAL_BUFFER_SIZE;

            Buffer eventQueue = new BoundedFifoBuffer(bufferSize);
            Buffer synchronizedEventQueue = SynchronizedBuffer.decorate(eventQueue);

            this.setEventQueue(synchronizedEventQueue);
        }

        /**
         * run holds the Worker's monitor except while in wait, so trigger, also synchronized, can
         * notify only once the Worker is actually waiting.
         */
        public synchronized void run() {

            // Only the first run of a Worker sleeps INITIAL_DELAY; a restart through ensureRunning
            // skips it because firstTime stays false.
            if (this.isFirstTime()) {
                try {
                    Thread.sleep(INITIAL_DELAY);
                } catch (Throwable thr) {
                    AbstractEventDispatcherComponent.this.log.error("Failed to sleep in initial run", thr);
                }

                this.setFirstTime(false);
            }

            try {
                this.setWorkerWaiting(false);

                Buffer eventQueue = this.getEventQueue();

                // Each pass drains the queue completely before waiting, and the loop ends once
                // shutdown clears enabled or the Worker is marked killed.
                while (AbstractEventDispatcherComponent.this.isEnabled() && !this.isKilled()) {
                    try {
                        Event eventInProcess;

                        while (!eventQueue.isEmpty()) {
                            eventInProcess = (Event)eventQueue.remove();
                            // Delivery from the queue is non-blocking, so the subclass decides
                            // which thread each listener runs on.
                            AbstractEventDispatcherComponent.this.performEventFiring(eventInProcess, false);
                        }

                        // workerWaiting is true only around the wait, which is the window in which
                        // enqueue asks trigger to wake the Worker.
                        this.setWorkerWaiting(true);

                        try {
                            // The 60-second timeout makes the loop recheck the queue and the
                            // enabled and killed flags even when no trigger arrives.
                            this.wait(60000);
                        } catch (InterruptedException e) {
                            AbstractEventDispatcherComponent.this.log.debug("Interuppted the worker thread");
                        } finally {
                            this.setWorkerWaiting(false);
                        }
                    } catch (Throwable thr) {
                        // Errors from one pass are logged and the loop goes on, so one bad event
                        // does not stop the Worker.
                        AbstractEventDispatcherComponent.this.log.error("Failure while attempting to process event queue", thr);

                    }
                }
            } catch (Throwable t) {
                // Reached only by an error outside the inner catch; marking the Worker killed is
                // what lets ensureRunning restart it.
                AbstractEventDispatcherComponent.this.log.fatal("Worker died.", t);
                this.setKilled(true);
            }
        }

        public void enqueue(Event event) {

            Buffer eventQueue = this.getEventQueue();
            try {
                eventQueue.add(event);
            } catch (IllegalStateException full) {
                // A full queue hands the event to its listeners at once, so that it is not lost.
                AbstractEventDispatcherComponent.this.performEventFiring(event, false);
                // Returns without waking the Worker, since nothing was added to its queue.
                return;
            }

            if (AbstractEventDispatcherComponent.this.log.isDebugEnabled()) {
                AbstractEventDispatcherComponent.this.log.debug("Queued event[" + Classes.getClassName(event) + "]");
            }

            // Checked without the Worker's lock so callers do not block while the Worker is
            // draining; when the flag is false the Worker has not yet waited and will see the
            // queued event.
            if (this.isWorkerWaiting()) {
                this.trigger();
            }
        }

        private synchronized void trigger() {
            // Rechecked under the monitor, because the Worker may have left its wait between
            // enqueue's check and this point.
            if (this.isWorkerWaiting()) {
                this.notifyAll();
            }
        }

        private Buffer getEventQueue() {
            return this.eventQueue;
        }

        private void setEventQueue(Buffer eventQueue) {
            this.eventQueue = eventQueue;
        }

        private void setWorkerWaiting(boolean workerWaiting) {
            this.workerWaiting = workerWaiting;
        }

        private boolean isWorkerWaiting() {
            return this.workerWaiting;
        }

        private boolean isFirstTime() {
            return this.firstTime;
        }

        private void setFirstTime(boolean firstTime) {
            this.firstTime = firstTime;
        }

        private boolean isKilled() {
            return this.killed;
        }

        private void setKilled(boolean killed) {
            this.killed = killed;
        }

        private Buffer eventQueue;
        private boolean workerWaiting;
        private boolean firstTime = true;
        /**
         * Set by shutdown and by run's outer catch, and cleared only by ensureRunning before a
         * restart.
         */
        private boolean killed;
    }

    /**
     * Add an <code>EventClassEntry</code>.
     *
     * @param eventClassEntry
     */
    private void addEntry(EventClassEntry eventClassEntry) {
        Buffer eventClassEntries = this.getEventClassEntries();
        eventClassEntries.add(eventClassEntry);
    }

    /**
     * Find an <code>EventClassEntry</code> for <code>eventClass</code>.
     *
     * @param eventClass
     */
    private EventClassEntry findEventClassEntry(Class eventClass) {
        Buffer eventClassEntries = this.getEventClassEntries();
        EventClassEntry eventClassEntry = null;

        // Linear scan comparing class names with Text.equals; the candidate is reset to null on
        // each miss, so no match, a null buffer or a null class all return null.
        if ((eventClassEntries != null) && (eventClass != null)) {
            String eventClassName = Classes.getClassName(eventClass);
            Iterator iterator = eventClassEntries.iterator();

            while (iterator.hasNext()) {
                eventClassEntry = (EventClassEntry)iterator.next();

                if (Text.equals(eventClassName, eventClassEntry.getEventClassName())) {
                    break;
                } else {
                    eventClassEntry = null;
                }
            }
        }

        return eventClassEntry;
    }

    private void setWorker(Worker worker) {
        this.worker = worker;
    }

    private Worker getWorker() {
        return this.worker;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private void setStarted(boolean started) {
        this.started = started;
    }

    private boolean isStarted() {
        return this.started;
    }

    private Buffer getEventClassEntries() {
        return this.eventClassEntries;
    }

    private void setEventClassEntries(Buffer eventClassEntries) {
        this.eventClassEntries = eventClassEntries;
    }

    /**
     * Guards find-then-add in registerListener and find-then-remove in removeListener; firing
     * looks entries up without taking it.
     */
    private final Object LISTENER_REGISTRATION_LOCK = new Object();
    private Buffer eventClassEntries;
    private Worker worker;
    private boolean enabled = true;
    /**
     * Marks that the current Worker has been passed to start; ensureRunning clears it so
     * initialize will launch the Worker again.
     */
    private boolean started;
}
