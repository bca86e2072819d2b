/*
 * Sends an HttpRequest through the HttpClient singleton after replacing the request's listener
 * with a ComplexCmd wrapper. The wrapper reposts completion and exception callbacks to the Android
 * main thread. The original listener is held in a final local, so each wrapper calls the listener
 * of its own request even after mListener is overwritten by a later call. A null request skips the
 * wrapping and is still handed to HttpClient.
 */
package org.belveto.framework.controller.net.http.client;

import android.os.Handler;
import android.os.Looper;

import org.belveto.framework.controller.net.http.complet.CompletListener;
import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.model.httpMode.HttpRequest;

public class SingleTask
{
    /**
     * This field is shared by the instance and holds the listener of the latest sendRequest; each
     * wrapped callback calls the listener captured for its own request.
     */
    CompletListener mListener;
    public  void sendRequest(HttpRequest request)
    {
        if (request != null)
        {
         mListener=request.getmListener();
         final CompletListener listener=mListener;
         request.setmListener(new ComplexCmd()
        {   
            @Override
            public void excute(INotification noti)
            {
            }
            @Override
            public void handleCompleted(final Object data)
            {
                // A Handler on the main Looper runs the posted Runnable on the UI thread, whatever
                // thread delivered the result.
                Handler mHandler=new Handler(Looper.getMainLooper());
                Runnable r=new Runnable()
                {                  
                    @Override
                    public void run()
                    {
                        // The request may have carried no listener; the wrapper is installed
                        // anyway and then drops the result.
                        if(listener!=null)
                            listener.handleCompleted(data);
                    }
                };
                mHandler.post(r);
                
            }
            @Override
            public void handleException(final SoftException exc)
            {
                Handler mHandler=new Handler(Looper.getMainLooper());
                Runnable r=new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        if(listener!=null)
                        listener.handleException(exc);
                    }
                };
                mHandler.post(r);
            }
        });
        }
        HttpClient.getInstance().sendRequest(request);
    }
}
