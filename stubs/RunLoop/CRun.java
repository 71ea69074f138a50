// Stand-in for the engine's run loop header: the frame's objects, event count and timer coefficient.
package RunLoop;

import Application.CRunApp;
import Objects.CObject;

public class CRun
{
    public CObject[] rhObjectList;
    public int rhNObjects;
    public int rh4EventCount;
    public double rh4MvtTimerCoef = 1.0;
    public CRunApp rhApp;

    public CRun(CRunApp app, CObject... objects)
    {
        rhApp = app;
        rhObjectList = objects;
        rhNObjects = objects.length;
    }
}
