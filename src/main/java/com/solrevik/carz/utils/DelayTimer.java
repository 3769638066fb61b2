package com.solrevik.carz.utils;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a Runnable once after a delay on a Timer background thread, not on the caller's thread.
 */
public class DelayTimer
{    
    private Runnable method;
    private Hashtable<String,Object> parameters;
    
    private Timer timer;
    
    public void callAfterDelay(Runnable theMethod, long delay)
    {
        // A later callAfterDelay replaces the task still pending, so only the newer Runnable runs.
        cancel();
        method = theMethod;
        final Timer taskTimer = new Timer();
        TimerTask task = new TimerTask()
        {          
            @Override
            public void run() 
            {
                method.run();
                // Ends the timer's thread. After the task runs, isValid returns false and cancel
                // does nothing.
                taskTimer.cancel();
                timer = null;
            }
        };
        
        timer = taskTimer;
        timer.schedule(task, delay);
    }
    
    public void addParameter(String key, Object obj)
    {
        if(parameters == null)
            parameters = new Hashtable<String, Object>();
        parameters.put(key, obj);
    }
    
    public Hashtable<String,Object> getParameters()
    {
        return parameters;
    }

    public void cancel() 
    {
        if(timer != null)
            timer.cancel();
    }
    
    public boolean isValid()
    {
        return timer != null;
    }

}
