// Stand-in for the engine's log helper: writes to android.util.Log.
package Runtime;

public class Log
{
    public static void Log(String message)
    {
        android.util.Log.d("MMFRuntime", message);
    }
}
