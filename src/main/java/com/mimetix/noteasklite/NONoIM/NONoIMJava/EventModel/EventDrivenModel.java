/*
 * Dispatches named events to registered callbacks, either directly on the caller's thread or
 * through a bounded queue drained by one background worker. Callers register with on before firing
 * with emit, and getSingleInstance gives one shared model.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class EventDrivenModel {
    HashMap<String, Action> actionHashMap = new HashMap<>();
    /**
     * Holds up to 128 pending actions; emit blocks while it is full.
     */
    private LinkedBlockingQueue<Action> taskQueue = new LinkedBlockingQueue<>(128);
    private boolean isRunning = true;
    private Thread taskQueueExecutor = new Thread() {
        @Override
        public void run() {
            // One worker runs queued actions in FIFO order; interrupts and a callback's runtime
            // exceptions are silently ignored and the loop continues.
            while (isRunning) {
                try {
                    Action action = taskQueue.take();
                    action.eventCallBack.action(action.arg);
                } catch (InterruptedException | RuntimeException e1) {
                }
            }
        }
    };

    public EventDrivenModel() {
        this.taskQueueExecutor.start();
    }

    public void emit(String event, Object arg, int opt) {
        // An unregistered name makes get return null, so the next line throws
        // NullPointerException.
        Action newAction = this.actionHashMap.get(event);
        newAction.arg = arg;
        newAction.opt = opt;
        // opt 0 calls back on the caller's thread, 1 queues for the worker, and other values run
        // nothing.
        switch (newAction.opt) {
            case 0: {
                newAction.eventCallBack.action(newAction.arg);
                break;
            }

            case 1: {
                try {
                    // The queue gets a copy, so that a second emit before the worker runs this
                    // one does not overwrite its arg.
                    Action queued = new Action();
                    queued.eventCallBack = newAction.eventCallBack;
                    queued.arg = arg;
                    this.taskQueue.put(queued);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag for the caller; the action is not queued.
                    Thread.currentThread().interrupt();
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Replaces any earlier handler for that name and returns this for chaining.
     */
    public EventDrivenModel on(String event, IEventCallBack eventCallBack) {
        Action action = new Action();
        action.eventCallBack = eventCallBack;
        action.arg = null;
        this.actionHashMap.put(event, action);
        return this;
    }

    /**
     * Initialised on first access, so the model and its worker start lazily and once.
     */
    private static class HOLDER {
        public static final EventDrivenModel holder = new EventDrivenModel();
    }

    public static EventDrivenModel getSingleInstance() {
        return HOLDER.holder;
    }

}
