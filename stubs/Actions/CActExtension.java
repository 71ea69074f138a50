// Stand-in for the engine's action call: the parameters the event editor gave it.
package Actions;

import RunLoop.CRun;

public class CActExtension
{
    private final Object[] params;

    public CActExtension(Object... params)
    {
        this.params = params;
    }

    public int getParamExpression(CRun rh, int num)
    {
        return ((Number) params[num]).intValue();
    }

    public double getParamExpDouble(CRun rh, int num)
    {
        return ((Number) params[num]).doubleValue();
    }

    public String getParamExpString(CRun rh, int num)
    {
        return (String) params[num];
    }
}
