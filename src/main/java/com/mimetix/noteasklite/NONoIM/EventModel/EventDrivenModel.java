package com.mimetix.noteasklite.NONoIM.EventModel;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class EventDrivenModel {
    HashMap<String, Action> actionHashMap = new HashMap<>();
    /**
     * Capacity 128: once 128 actions wait, put blocks the emitting thread.
     */
    private LinkedBlockingQueue<Action> taskQueue = new LinkedBlockingQueue<>(128);
    private boolean isRunning = true;
    private Thread taskQueueExecutor = new Thread() {
        @Override
        public void run() {
            // A single worker runs queued actions one at a time in FIFO order; an interrupt or a
            // callback's runtime exception is logged and the loop keeps going.
            while (isRunning) {
                try {
                    Action action = taskQueue.take();
                    action.eventCallBack.action(action.arg);
                } catch (InterruptedException | RuntimeException e) {
                    Log.e("NONoIM", e.toString());
                }
            }
        }
    };

    public EventDrivenModel() {
        this.taskQueueExecutor.start();
    }

    public void emit(String event, Object arg, int opt) {
        Action newAction = this.actionHashMap.get(event);
        newAction.arg = arg;
        newAction.opt = opt;
        // opt 0 runs the callback on the caller's thread, opt 1 on the worker; other values do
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
                } catch (InterruptedException e) {
                    Log.e("NONoIM", e.toString());
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    private static class HOLDER {
        public static final EventDrivenModel holder = new EventDrivenModel();
    }

    public static EventDrivenModel getSingleInstance() {
        return HOLDER.holder;
    }

}
