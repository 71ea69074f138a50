// Stand-in for the engine's runtime Activity: holds the running application and looks up string resources.
package Runtime;

import Application.CRunApp;

import android.app.Activity;
import android.os.Bundle;

public class MMFRuntime extends Activity
{
    public static MMFRuntime inst;
    public CRunApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inst = this;
        app = new CRunApp();
    }

    public int getStringResourceByName(String name)
    {
        return getResources().getIdentifier(name, "string", getPackageName());
    }
}
