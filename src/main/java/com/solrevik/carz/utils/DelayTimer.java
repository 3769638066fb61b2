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
        method = theMethod;
        TimerTask task = new TimerTask()
        {          
            @Override
            public void run() 
            {
                // The method field is read when the task fires, so a later callAfterDelay replaces
                // the Runnable for any task still pending.
                method.run();
                // After the task runs, isValid returns false and cancel does nothing.
                timer = null;
            }
        };
        
        timer = new Timer();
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
