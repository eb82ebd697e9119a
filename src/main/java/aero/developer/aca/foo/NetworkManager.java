/*
 * A process-wide singleton that holds one Volley request queue built on the application context.
 * Every request added through it is tagged with the same TAG value. Volley's cancelAll(tag) can
 * therefore target all of them as a group.
 */
package aero.developer.aca.foo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetworkManager
{
    private static NetworkManager instance;
    private RequestQueue requestQueue = Volley.newRequestQueue(AppController.getInstance());

    private static final String TAG = "n";

    private NetworkManager()
    {
    }

    public static NetworkManager getInstance()
    {
        if (instance == null)
            instance = new NetworkManager();
        return instance;
    }

    private RequestQueue getRequestQueue()
    {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(AppController.getInstance());
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req)
    {
        // The tag is shared by all requests from this manager, so cancelling by tag cancels all of
        // them.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
